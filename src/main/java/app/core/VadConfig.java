package app.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Settings of the DNN voice activity detector, read from its config file (key=value lines). */
public final class VadConfig {
    public static final Properties values = new Properties();
    public static volatile String path;

    private VadConfig() {
    }

    public static void load(String configPath) throws IOException {
        Properties loaded = new Properties();
        try (InputStream in = new FileInputStream(configPath)) {
            loaded.load(in);
        }
        synchronized (values) {
            values.clear();
            values.putAll(loaded);
        }
        path = configPath;
    }
}
