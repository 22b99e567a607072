package stubs.devices;

import app.core.CalroviaClient;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a calrovia band: it comes into range under its MAC address, keeps every setting it
 * takes by name, and takes a firmware image as its new version (the image's text). While
 * rejecting is set it refuses everything.
 */
public class Band implements CalroviaClient.Band {
    public final String address;
    public final Map<String, Object> settings = new HashMap<>();
    public String firmwareVersion;
    public boolean rejecting;

    public Band(String address, String firmwareVersion) {
        this.address = address;
        this.firmwareVersion = firmwareVersion;
        CalroviaClient.attach(address, this);
    }

    public void leaveRange() {
        CalroviaClient.attach(address, null);
    }

    @Override
    public synchronized boolean apply(String setting, Object value) {
        if (rejecting) {
            return false;
        }
        settings.put(setting, value);
        return true;
    }

    @Override
    public synchronized boolean receiveFile(String kind, byte[] content) {
        if (rejecting) {
            return false;
        }
        if ("firmware".equals(kind)) {
            firmwareVersion = new String(content, StandardCharsets.UTF_8).trim();
        }
        settings.put("file." + kind, content.length);
        return true;
    }

    public synchronized Object get(String setting) {
        return settings.get(setting);
    }
}
