package com.unionpay.blepayservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the UnionPay BLE payment SDK's AIDL interface (not served on Maven Central): the
 * card-payment service sends APDUs to a wearable's secure element through it. Only the members
 * the app implements are here; the Stub is a plain local Binder.
 */
public interface IBLETransCMDService extends IInterface {
    int close() throws RemoteException;

    boolean isClosed() throws RemoteException;

    byte[] transmit(byte[] apdu) throws RemoteException;

    abstract class Stub extends Binder implements IBLETransCMDService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
