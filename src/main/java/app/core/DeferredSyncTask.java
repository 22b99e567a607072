/*
 * Deferred end-of-sync step. When run, it removes the key from the host's pending-task map, then
 * reports END with progress 100 for the item. The removal comes before notifySyncState is called.
 */
package app.core;

import com.calrovia.ble.bean.constant.DataSyncingState;

public class DeferredSyncTask implements Runnable {
   public final SyncCoordinator host;
   public String key;
   public SyncItem syncItem;

   public DeferredSyncTask(SyncCoordinator host, String key, SyncItem syncItem) {
      this.host = host;
      this.key = key;
      this.syncItem = syncItem;
   }

   @Override
   public void run() {
      if (SyncCoordinator.getPendingTasks(this.host).get(this.key) != null) {
         SyncCoordinator.getPendingTasks(this.host).remove(this.key);
      }

      SyncCoordinator.notifySyncState(this.host, this.syncItem, this.key, DataSyncingState.END, 100);
   }
}
