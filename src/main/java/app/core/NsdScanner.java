/*
 * Wraps Android NSD discovery in an rx Observable that emits one http address for the service
 * whose name matches exactly. Each subscription starts its own discovery of SERVICE_TYPE. When a
 * matching service is found, it is resolved, and its host and port are emitted before the stream
 * completes. Discovery is stopped through the subscriber's unsubscription, so callers only need to
 * bound how long they wait.
 */
package app.core;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;

import com.torsazo.companion.aw.base.App;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Finds a plug on the local network: each plug announces an NSD service (SERVICE_TYPE) named by
 * its client id. The address comes out as "http://host:port/"; callers put a time limit on it.
 */
public class NsdScanner {
    public static final String SERVICE_TYPE = "_plug._tcp.";
    private static final NsdScanner INSTANCE = new NsdScanner();

    public static NsdScanner getInstance() {
        return INSTANCE;
    }

    public Observable<String> scan(String serviceName) {
        return Observable.create(subscriber -> {
            // The system service is looked up anew for each subscription, from the application
            // instance.
            NsdManager nsdManager = (NsdManager) App.getInstance().getSystemService(Context.NSD_SERVICE);
            if (nsdManager == null) {
                subscriber.onError(new IllegalStateException("NSD unavailable"));
                return;
            }
            NsdManager.DiscoveryListener listener = new NsdManager.DiscoveryListener() {
                @Override
                public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                    // A failed start ends the stream, with the platform error code in the message.
                    subscriber.onError(new IllegalStateException("NSD discovery failed: " + errorCode));
                }

                @Override
                public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                }

                @Override
                public void onDiscoveryStarted(String serviceType) {
                }

                @Override
                public void onDiscoveryStopped(String serviceType) {
                }

                @Override
                public void onServiceFound(NsdServiceInfo serviceInfo) {
                    // Only the exact requested name goes on to resolution. Announcements from
                    // other plugs are ignored while discovery keeps running.
                    if (!TextUtils.equals(serviceInfo.getServiceName(), serviceName)) {
                        return;
                    }
                    // A found service carries only its name and type. The host and port come from
                    // the resolved info, so resolution is needed before an address can be built.
                    nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                        @Override
                        public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                            subscriber.onError(new IllegalStateException("NSD resolve failed: " + errorCode));
                        }

                        @Override
                        public void onServiceResolved(NsdServiceInfo info) {
                            subscriber.onNext("http://" + info.getHost().getHostAddress() + ":" + info.getPort() + "/");
                            subscriber.onCompleted();
                        }
                    });
                }

                @Override
                public void onServiceLost(NsdServiceInfo serviceInfo) {
                }
            };
            // discoverServices can throw, for example when the listener is already registered. In
            // that case the stream ends with that exception before any cleanup is registered.
            try {
                nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, listener);
            } catch (RuntimeException e) {
                subscriber.onError(e);
                return;
            }
            // Registered only after discovery started. Unsubscribing stops discovery and frees the
            // listener.
            subscriber.add(Subscriptions.create(() -> {
                try {
                    // stopServiceDiscovery throws if the listener is not registered; that is
                    // ignored.
                    nsdManager.stopServiceDiscovery(listener);
                } catch (RuntimeException ignored) {
                    // discovery had not started
                }
            }));
        });
    }
}
