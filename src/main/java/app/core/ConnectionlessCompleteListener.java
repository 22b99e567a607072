/*
 * Turns the completion of an availability-check Task into per-API connection results on a
 * ConnectionlessGoogleApiClient. onComplete takes the owner's lock and acts only while the owner
 * is still connecting. It fills the owner's result map from the success or the exception, merges
 * any extra results, then either completes the connection or reports the failure to the owner's
 * callbacks. Afterwards it signals the owner's condition, and the finally block releases the lock.
 */
package app.core;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import com.google.android.gms.tasks.Task;

public final class ConnectionlessCompleteListener implements OnCompleteListener<Map<ApiKey<?>,String>>{
 public ConnectionlessGoogleApiClient owner;

 public ConnectionlessCompleteListener(ConnectionlessGoogleApiClient owner) {
this.owner = owner;
}

public final void onComplete (Task<Map<ApiKey<?>,String>> task) {
// Every read and write of the owner's state below happens under this lock, and the finally block
// releases it on every path.
ConnectionlessGoogleApiClient.getLock(this.owner).lock();
 try {
       // If the owner is no longer connecting, nothing is changed and no waiter is signaled.
       if (ConnectionlessGoogleApiClient.isConnecting(this.owner)) {
           // On success every client's key maps to RESULT_SUCCESS, and the overall result is not
           // recomputed on this path unless extra results exist.
           if (task.isSuccessful()) {
             ConnectionlessGoogleApiClient.setConnectionResults(this.owner,
                  new ArrayMap<>(
                       ConnectionlessGoogleApiClient.getClients(this.owner).size()));
             Iterator iterator = 
                  ConnectionlessGoogleApiClient.getClients(this.owner).values().iterator();

             while(iterator.hasNext()) {
               ApiConnection connection = (ApiConnection)iterator.next();
               ConnectionlessGoogleApiClient.getConnectionResults(this.owner)
                      .put(connection.getApiKey(), ConnectionResult.RESULT_SUCCESS);
             }
           } else {
             ConnectionResult result;
             if (task.getException() instanceof AvailabilityException) {
               AvailabilityException exception = 
                      (AvailabilityException)task.getException();
               // With per-API resolution, each client gets its own result from the exception,
               // replaced by status code 16 when shouldMarkUnavailable returns true; otherwise the
               // exception's own map is used as is.
               if (ConnectionlessGoogleApiClient.resolvePerApi(this.owner)) {
                 ConnectionlessGoogleApiClient.setConnectionResults(
                         this.owner, 
                         new ArrayMap<>(
                        ConnectionlessGoogleApiClient.getClients(this.owner)
                        .size()));
                 for (ApiConnection connection : (Collection<ApiConnection>)
                         ConnectionlessGoogleApiClient.getClients(this.owner)
                         .values()) {
                   ApiKey key = connection.getApiKey();
                   ConnectionResult connectionResult = 
                        exception.getConnectionResult(connection);
                   if (ConnectionlessGoogleApiClient.shouldMarkUnavailable(
                           this.owner, connection, connectionResult)) {
                     ConnectionlessGoogleApiClient.getConnectionResults(this.owner).
                          put(key, new ConnectionResult(16));
                   } else {
                     ConnectionlessGoogleApiClient.getConnectionResults(this.owner).
                          put(key, connectionResult);
                   }
                 }
               } else {
                 ConnectionlessGoogleApiClient.
                        setConnectionResults(this.owner, exception.zzahr());
               }
               // The overall result is derived from the map just built.
               result = 
                    ConnectionlessGoogleApiClient.
                       computeConnectionResult(this.owner);
             } else {
               // Any other exception leaves an empty result map and sets the overall result to
               // status code 8.
               Log.e("ConnectionlessGAC", 
                      "Unexpected availability exception", 
                      task.getException());
               ConnectionlessGoogleApiClient.
                      setConnectionResults(this.owner, Collections.emptyMap());
               result = new ConnectionResult(8);
             }
             ConnectionlessGoogleApiClient.setConnectionResult(
                 this.owner, result);
           }

        // Extra results are copied over the map, replacing entries with the same key, so the
        // overall result is computed again.
        if (ConnectionlessGoogleApiClient.getExtraResults(this.owner) != null) {
          ConnectionlessGoogleApiClient.getConnectionResults(this.owner).
                 putAll(ConnectionlessGoogleApiClient.getExtraResults(
                        this.owner));
          ConnectionlessGoogleApiClient.setConnectionResult(this.owner, 
                 ConnectionlessGoogleApiClient.computeConnectionResult(
                         this.owner));
         } 

         // A null failure means the attempt succeeded; otherwise connecting is cleared before the
         // failure callback runs.
         if (ConnectionlessGoogleApiClient.
                 getConnectionFailure(this.owner) == null) {
          ConnectionlessGoogleApiClient.completeConnection(this.owner);
          ConnectionlessGoogleApiClient.finishConnection(this.owner);
         } else {
          ConnectionlessGoogleApiClient.setConnecting(this.owner, false);
          ConnectionlessGoogleApiClient.getCallbacks(this.owner).
                 onConnectionFailed(ConnectionlessGoogleApiClient.
                         getConnectionFailure(this.owner));
         }

         // Wakes every thread awaiting the owner's condition, whichever outcome was reached.
         ConnectionlessGoogleApiClient.getCondition(this.owner).signalAll();
      }
    } finally {
      ConnectionlessGoogleApiClient.getLock(this.owner).unlock();
    }
  }

 /**
  * The tag argument only selects this overload; construction is the same as the one-argument form.
  */
 public ConnectionlessCompleteListener(ConnectionlessGoogleApiClient 
      owner, ConnectionlessSyntheticTag tag) {
  this(owner);
  }
 }
