/*
 * Binder-style callback that delivers a fitness DataReadResult; onDataRead may fail with
 * RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.fitness.result.DataReadResult;

public interface FitnessDataCallback extends IInterface {
    void onDataRead(DataReadResult result) throws RemoteException;
}
