package app.core;

import com.torsazo.ticpod.service.PairService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners of the pairing service's scan, by name. DEFAULT holds the second-generation
 * earbuds pairing controller once the service has started.
 */
public class PairListenerRegistry {

    public static final PairListenerRegistry DEFAULT = new PairListenerRegistry();

    private final Map<String, PairService.ScanListener> listeners = new ConcurrentHashMap<>();

    public Map<String, PairService.ScanListener> getListeners() {
        return listeners;
    }

    public void init(PairService service, Csr2GenPairController controller) {
        listeners.clear();
        listeners.put("csr2gen", controller);
    }
}
