package app.core;

import com.torsatec.penblesdk.entity.BleFile;

import java.util.ArrayList;

/**
 * Hears the recordings on the recorder: the list asked for (received), the list refreshed
 * (refreshed and updated), and the result of a delete. Every event does nothing unless overridden.
 */
public interface SyncListener {
    default void onFileListReceived(ArrayList<BleFile> files) {
    }

    default void onFileListRefreshed(ArrayList<BleFile> files) {
    }

    default void onFileListUpdated(ArrayList<BleFile> files) {
    }

    default void onFileStatusChanged(BleFile file, boolean exist) {
    }

    default void onFileDeleted(BleFile file, boolean deleted) {
    }
}
