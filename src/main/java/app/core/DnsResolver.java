/*
 * Resolves host names through OkHttp's Dns.SYSTEM, which asks the platform resolver; one shared
 * instance serves every caller.
 */
package app.core;

import com.squareup.okhttp.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/** Host lookups of the speech websocket: the system resolver. */
public class DnsResolver {
    public static final DnsResolver instance = new DnsResolver();

    public static DnsResolver getInstance() {
        return instance;
    }

    public List<InetAddress> lookup(String host) throws UnknownHostException {
        return Dns.SYSTEM.lookup(host);
    }
}
