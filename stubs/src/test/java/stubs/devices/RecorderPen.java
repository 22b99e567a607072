package stubs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.stubs.earbuds.FakeEarbuds;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Stand-in for the voice-recorder pen (no real device), on the GATT peripheral of FakeEarbuds:
 * it advertises its name and, in its manufacturer data, model, protocol generation, serial number
 * and firmware; offers the pen service FF30 (commands written to FF31, answers notified on FF32)
 * and the battery service. It answers the pen protocol from its own state: handshake (refused
 * while it is recording), serial number, battery, statistics, storage, the list of its recordings
 * (removing one when asked), and a recording's bytes from an offset (head 28, data packets, an
 * empty packet), and a firmware update (start: it asks for the whole image; image packets; end:
 * it installs the image when its CRC-32 is the one announced). It keeps every command it was sent. Once the phone has written to it, it reports each link
 * state change once, as a phone's Bluetooth stack does.
 * Its Wi-Fi side (switchToWifi): it tells the phone over BLE that it went to Wi-Fi and opens its
 * hotspot; when the phone has asked to join it with the right password, the phone is on it (as the
 * phone's Wi-Fi stack reports it), and the pen connects to the phone's port on that network (its
 * audio channels x 80, as the phone takes it from the handshake; the phone is 127.0.0.1 here),
 * says hello and answers the phone's frames from its state (see onWifiFrame).
 */
public class RecorderPen {
    public static final String SERVICE = "0000ff30-0000-1000-8000-00805f9b34fb";
    public static final String WRITE = "0000ff31-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY = "0000ff32-0000-1000-8000-00805f9b34fb";
    private static final int PROTOCOL = 7;
    private static final int CHUNK = 120;

    public final FakeEarbuds gatt;
    public final String sn;
    public final String name;
    /** The recordings on the pen by session id. */
    public final Map<Long, byte[]> recordings = new LinkedHashMap<>();
    /** Every command type the phone sent, in order. */
    public final List<Integer> commands = new ArrayList<>();
    public int battery = 80;
    public boolean charging;
    public boolean recording;
    public long totalBytes = 64L * 1024 * 1024;
    /** The audio channels it reports in the handshake (the app derives its Wi-Fi port from it). */
    public int audioChannel = 1;
    /** The firmware image last installed by an update. */
    public byte[] firmware;
    /** When not 0, a recording's transfer breaks off after its first piece and ends with this code. */
    public int failCode;
    private byte[] update;
    private long updateCrc;
    /** The id the phone gave itself in the BLE handshake; its Wi-Fi handshake must bring it. */
    private String phoneId;
    private static final int WIFI_CHUNK = 1024;

    public RecorderPen(String address, String name, String sn) {
        this.sn = sn;
        this.name = name;
        gatt = new FakeEarbuds(address, name, advert(name, sn, "1.0.3"));
        gatt.addCharacteristic(SERVICE, WRITE, new byte[0]);
        gatt.addCharacteristic(SERVICE, NOTIFY, new byte[0]);
        gatt.responder = (earbuds, uuid, value) -> {
            ShadowBluetoothGatt link = shadowOf(gatt.gatt);
            if (!(link.getGattCallback() instanceof StateOnce)) {
                link.setGattCallback(new StateOnce(link.getGattCallback()));
            }
            if (WRITE.equals(uuid)) {
                onCommand(value);
            }
        };
    }

    /**
     * Advertises once: every running scan whose filters let it through (an empty list filters
     * nothing, as on a phone) sees the pen, and so does a scan started later.
     */
    public RecorderPen advertise() {
        gatt.advertise();
        try {
            Method parse = ScanRecord.class.getMethod("parseFromBytes", byte[].class);
            ScanResult result = new ScanResult(gatt.device, (ScanRecord) parse.invoke(null, (Object) gatt.scanRecord),
                    -50, System.nanoTime());
            for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()
                    .getBluetoothLeScanner()).getActiveScans())) {
                boolean seen = scan.scanFilters() == null || scan.scanFilters().isEmpty();
                for (ScanFilter filter : scan.scanFilters() == null ? new ArrayList<ScanFilter>() : scan.scanFilters()) {
                    seen |= filter.matches(result);
                }
                if (seen && scan.scanCallback() != null) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    private static byte[] advert(String name, String sn, String firmware) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 1, 6}, 0, 3);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(n.length + 1);
        out.write(9);
        out.write(n, 0, n.length);
        byte[] s = sn.getBytes(StandardCharsets.UTF_8);
        byte[] f = firmware.getBytes(StandardCharsets.UTF_8);
        // manufacturer 0x0702: model (2), generation, serial number, firmware (each text with its length first)
        byte[] data = new byte[2 + 2 + 1 + 1 + s.length + 1 + f.length];
        int i = 0;
        data[i++] = 0x02;
        data[i++] = 0x07;
        data[i++] = 0x02;
        data[i++] = (byte) 0xBE;
        data[i++] = 5;
        data[i++] = (byte) s.length;
        System.arraycopy(s, 0, data, i, s.length);
        i += s.length;
        data[i++] = (byte) f.length;
        System.arraycopy(f, 0, data, i, f.length);
        out.write(data.length + 1);
        out.write(0xFF);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    private synchronized void onCommand(byte[] v) {
        if (v.length > 6 && v[0] == 3 && update != null) { // firmware bytes: offset (4), length, bytes
            int at = (int) u32(v, 1);
            int n = Math.min(v[5] & 0xFF, v.length - 6);
            if (at + n <= update.length) {
                System.arraycopy(v, 6, update, at, n);
            }
            return;
        }
        if (v.length < 3 || v[0] != 1) {
            return;
        }
        int type = ((v[1] & 0xFF) << 8) | (v[2] & 0xFF);
        commands.add(type);
        switch (type) {
            case 0: // handshake: packet size (2), step, generation, phone id (text)
                if (v.length > 8) {
                    phoneId = new String(v, 8, Math.min(v[7] & 0xFF, v.length - 8), StandardCharsets.UTF_8);
                }
                send(1, new byte[]{(byte) (recording ? 2 : 0), PROTOCOL, 0, (byte) 200, 1, (byte) audioChannel, 1});
                break;
            case 2: // serial number
                send(2, text(sn));
                break;
            case 9:
                send(9, new byte[]{(byte) battery, (byte) (charging ? 1 : 0)});
                break;
            case 4: // statistics waiting on the pen: none
                send(4, new byte[]{0});
                break;
            case 6: {
                long used = 0;
                for (byte[] r : recordings.values()) {
                    used += r.length;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(long8(totalBytes - used), 0, 8);
                out.write(long8(totalBytes), 0, 8);
                out.write(long8((totalBytes - used) / 2), 0, 8); // recording time left, 2 bytes a second
                send(6, out.toByteArray());
                break;
            }
            case 26: { // file list: key (4), session id (4), remove (1)
                long id = u32(v, 7);
                if (v.length > 11 && v[11] == 1) {
                    recordings.remove(id);
                }
                List<Long> ids = new ArrayList<>(recordings.keySet());
                int pages = Math.max(1, (ids.size() + 9) / 10);
                for (int p = 1; p <= pages; p++) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(v, 3, 4);
                    out.write(pages);
                    out.write(p);
                    List<Long> page = ids.subList((p - 1) * 10, Math.min(ids.size(), p * 10));
                    out.write(page.size());
                    for (long sid : page) {
                        out.write(int4(sid), 0, 4);
                        out.write(int4(recordings.get(sid).length), 0, 4);
                        out.write(1);
                    }
                    send(26, out.toByteArray());
                }
                break;
            }
            case 1: { // a recording's bytes: session id, from, to (0 = to its end)
                long id = u32(v, 3);
                int from = (int) u32(v, 7);
                byte[] r = recordings.get(id);
                if (r == null) {
                    send(28, new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 0});
                    break;
                }
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                head.write(0);
                head.write(int4(id), 0, 4);
                head.write(int4(r.length), 0, 4);
                send(28, head.toByteArray());
                for (int at = from; at < r.length && (failCode == 0 || at == from); at += CHUNK) {
                    int n = Math.min(CHUNK, r.length - at);
                    ByteArrayOutputStream p = new ByteArrayOutputStream();
                    p.write(2);
                    p.write(int4(id), 0, 4);
                    p.write(int4(at), 0, 4);
                    p.write(n);
                    p.write(r, at, n);
                    gatt.notifyPhone(NOTIFY, p.toByteArray());
                }
                // The file ends with an empty data packet: offset 0xFFFFFFFF, no bytes, code 0
                // (failCode when the transfer broke off).
                ByteArrayOutputStream end = new ByteArrayOutputStream();
                end.write(2);
                end.write(int4(id), 0, 4);
                end.write(int4(0xFFFFFFFFL), 0, 4);
                end.write(0);
                end.write(failCode);
                gatt.notifyPhone(NOTIFY, end.toByteArray());
                break;
            }
            case 50: { // firmware update start: CRC-32 (4), size (4); the pen asks for the whole image
                updateCrc = u32(v, 3);
                update = new byte[(int) u32(v, 7)];
                ByteArrayOutputStream range = new ByteArrayOutputStream();
                range.write(v, 3, 4);
                range.write(int4(0), 0, 4);
                range.write(int4(0), 0, 4);
                send(52, range.toByteArray());
                break;
            }
            case 51: { // firmware update end: CRC-32 (4), 0 done / 1 stopped; installs an image that checks out
                CRC32 crc = new CRC32();
                boolean ok = update != null && v.length > 7 && v[7] == 0;
                if (ok) {
                    crc.update(update);
                    ok = crc.getValue() == updateCrc && updateCrc == u32(v, 3);
                }
                if (ok) {
                    firmware = update;
                }
                update = null;
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                result.write(v, 3, 4);
                result.write(ok ? 0 : 1);
                send(51, result.toByteArray());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Goes to Wi-Fi: says so over BLE (10, mode 1) and opens its hotspot, named its name, "-" and
     * the last 4 characters of its serial number, with the last 8 as password.
     */
    public void switchToWifi() {
        send(10, new byte[]{1});
        Context app = RuntimeEnvironment.getApplication();
        String ssid = name + "-" + sn.substring(sn.length() - 4);
        String password = sn.substring(sn.length() - 8);
        Thread hotspot = new Thread(() -> hotspot(app, ssid, password), "pen-hotspot");
        hotspot.setDaemon(true);
        hotspot.start();
    }

    private void hotspot(Context app, String ssid, String password) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!asked(wifi, ssid, password)) {
                if (System.currentTimeMillis() > end) {
                    return;
                }
                Thread.sleep(20);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                WifiInfo info = ShadowWifiInfo.newInstance();
                shadowOf(info).setSSID(ssid);
                shadowOf(wifi).setConnectionInfo(info);
                NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
                app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                        .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
            });
            Socket link = null;
            while (link == null) {
                try {
                    link = new Socket(InetAddress.getLoopbackAddress(), audioChannel * 80);
                } catch (IOException e) {
                    if (System.currentTimeMillis() > end) {
                        return;
                    }
                    Thread.sleep(20);
                }
            }
            try (Socket s = link) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                StringBuilder hex = new StringBuilder();
                for (byte b : md5.digest(sn.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b & 0xFF));
                }
                wifiSend(out, 2, new JSONObject().put("version", PROTOCOL).put("sn", hex.toString()));
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    onWifiFrame(out, frame);
                }
            }
        } catch (Exception e) {
            // the phone closed the link
        }
    }

    /** Whether the phone has asked to join this hotspot with its password. */
    private static boolean asked(WifiManager wifi, String ssid, String password) {
        android.util.Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
        if (last == null) {
            return false;
        }
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (c.networkId == last.first && ("\"" + ssid + "\"").equals(c.SSID)
                    && ("\"" + password + "\"").equals(c.preSharedKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A frame from the phone (kind 1, type in two bytes, a JSON object): handshake (1: answered
     * in binary, status 0 when the token is the phone's id), file list (11: pages of 10 under the
     * request's key), a recording's bytes (12: status, then pieces (13) from the offset: session id,
     * offset, last flag, bytes), delete (14) and stop (15).
     */
    private void onWifiFrame(DataOutputStream out, byte[] f) throws Exception {
        int type = ((f[1] & 0xFF) << 8) | (f[2] & 0xFF);
        JSONObject body = new JSONObject(new String(f, 3, f.length - 3, StandardCharsets.UTF_8));
        switch (type) {
            case 1:
                wifiSend(out, new byte[]{1, 0, 1, (byte) (body.optString("token").equals(phoneId) ? 0 : 1)});
                break;
            case 11: {
                List<Long> ids;
                synchronized (this) {
                    ids = new ArrayList<>(recordings.keySet());
                }
                int pages = Math.max(1, (ids.size() + 9) / 10);
                for (int p = 1; p <= pages; p++) {
                    JSONArray files = new JSONArray();
                    for (long id : ids.subList((p - 1) * 10, Math.min(ids.size(), p * 10))) {
                        files.put(new JSONObject().put("time", id).put("size", recording(id).length).put("channel", 1));
                    }
                    wifiSend(out, 11, new JSONObject().put("key", body.optString("key")).put("total", pages)
                            .put("index", p).put("files", files));
                }
                break;
            }
            case 12: {
                long id = body.optLong("session");
                byte[] r = recording(id);
                int from = body.optInt("offset");
                wifiSend(out, 12, new JSONObject().put("status", r == null || from >= r.length ? 1 : 0));
                if (r == null) {
                    break;
                }
                int to = body.optInt("size") == 0 ? r.length : Math.min(r.length, from + body.optInt("size"));
                for (int at = from; at < to; at += WIFI_CHUNK) {
                    int n = Math.min(WIFI_CHUNK, to - at);
                    ByteArrayOutputStream p = new ByteArrayOutputStream();
                    p.write(new byte[]{1, 0, 13}, 0, 3);
                    p.write(int4(id), 0, 4);
                    p.write(int4(at), 0, 4);
                    p.write(at + n >= to ? 1 : 0);
                    p.write(r, at, n);
                    wifiSend(out, p.toByteArray());
                }
                break;
            }
            case 14: {
                boolean removed;
                synchronized (this) {
                    removed = recordings.remove(body.optLong("session")) != null;
                }
                wifiSend(out, 14, new JSONObject().put("status", removed ? 0 : 1));
                break;
            }
            case 15:
                wifiSend(out, 15, new JSONObject().put("status", 0));
                break;
            default:
                break;
        }
    }

    private synchronized byte[] recording(long id) {
        return recordings.get(id);
    }

    private static void wifiSend(DataOutputStream out, int type, JSONObject body) throws IOException {
        byte[] json = body.toString().getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[3 + json.length];
        frame[0] = 1;
        frame[1] = (byte) (type >> 8);
        frame[2] = (byte) type;
        System.arraycopy(json, 0, frame, 3, json.length);
        wifiSend(out, frame);
    }

    private static void wifiSend(DataOutputStream out, byte[] frame) throws IOException {
        out.writeInt(frame.length);
        out.write(frame);
        out.flush();
    }

    /**
     * Reports each link state once, as a phone's Bluetooth stack does (the shadow reports a
     * disconnection again on every disconnect call).
     */
    private static final class StateOnce extends BluetoothGattCallback {
        private final BluetoothGattCallback target;
        private int state = BluetoothProfile.STATE_CONNECTED;

        StateOnce(BluetoothGattCallback target) {
            this.target = target;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != state) {
                state = newState;
                target.onConnectionStateChange(g, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            target.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            target.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            target.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            target.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            target.onMtuChanged(g, mtu, status);
        }
    }

    private void send(int code, byte[] fields) {
        byte[] frame = new byte[3 + fields.length];
        frame[0] = 1;
        frame[1] = (byte) (code >> 8);
        frame[2] = (byte) code;
        System.arraycopy(fields, 0, frame, 3, fields.length);
        gatt.notifyPhone(NOTIFY, frame);
    }

    private static byte[] text(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[b.length + 1];
        out[0] = (byte) b.length;
        System.arraycopy(b, 0, out, 1, b.length);
        return out;
    }

    private static long u32(byte[] v, int at) {
        if (v.length < at + 4) {
            return 0;
        }
        return ((long) (v[at] & 0xFF) << 24) | ((v[at + 1] & 0xFF) << 16) | ((v[at + 2] & 0xFF) << 8) | (v[at + 3] & 0xFF);
    }

    private static byte[] int4(long x) {
        return new byte[]{(byte) (x >> 24), (byte) (x >> 16), (byte) (x >> 8), (byte) x};
    }

    private static byte[] long8(long x) {
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (x >> (56 - 8 * i));
        }
        return out;
    }
}
