/*
 * Declares a client connection contract: blocking or asynchronous connect, disconnect, state
 * queries, a diagnostic dump, and enqueuing or executing PendingCall objects typed by an
 * ApiClient7.Client.
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;
import com.google.android.gms.common.api.Result;

public interface ApiClient4 {
    ConnectionResult blockingConnect();

    /**
     * Same as blockingConnect() but takes a timeout expressed in the given unit.
     */
    ConnectionResult blockingConnect(long timeout, TimeUnit unit);

    void connect();

    void disconnect();

    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    <A extends ApiClient7.Client, T extends PendingCall<? extends Result, A>> T enqueue(T call);

    <A extends ApiClient7.Client, R extends Result, T extends PendingCall<R, A>> T execute(T call);

    boolean isConnected();

    boolean isConnecting();

    void resume();

    boolean registerCallback(ConnectionListener listener);

    void stop();
}
