package stubs.servers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.proto.ResponseProto;
import com.torsazo.companion.proto.SoundProto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the voice recorder's recordings cloud (SoundService) on 127.0.0.1. It keeps what it
 * is sent: recorder bindings per owner, the recordings uploaded (multipart: their fields and
 * bytes), renames, deletes and updates, transcription orders (kept as orders; a transcript is the
 * text published for a file with {@link #transcribe}), the paid time of each owner and the firmware
 * releases published to it. An owner is an account, named by its id or by a session token signed in
 * with {@link #signIn}. Payment orders are never paid (err_code 1). Answers are the app's
 * protobuf messages; the firmware check answers JSON.
 */
public class RecordingsCloud {
    /** A recording as the cloud keeps it, with the bytes uploaded. */
    public static final class Recording {
        public SoundProto.SoundFile file;
        public byte[] content;
        public String owner;
    }

    private final HttpServer server;
    public final Map<String, String> bindings = new HashMap<>();
    public final Map<String, Recording> recordings = new LinkedHashMap<>();
    public final Map<String, String> orders = new HashMap<>();
    public final Map<String, Long> paidSeconds = new HashMap<>();
    private final Map<String, List<SoundProto.ConvertData>> transcripts = new HashMap<>();
    private final Map<String, String> summaries = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private Map<String, Object> firmware;
    private byte[] firmwareImage;

    public RecordingsCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/recorder/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A session token of an account: requests may name the owner by either. */
    public synchronized void signIn(String token, String accountId) {
        sessions.put(token, accountId);
    }

    /** Keeps a recording of an account, as an upload from elsewhere (another phone) would. */
    public synchronized void store(String accountId, String fileId, String name, int duration, byte[] content) {
        Recording r = new Recording();
        r.owner = accountId;
        r.content = content;
        r.file = SoundProto.SoundFile.newBuilder().setFileId(fileId).setFileName(name).setDuration(duration)
                .setFileSize(content.length).setTimestamp(System.currentTimeMillis())
                .setFileUrl(address() + "/recorder/media/" + fileId).build();
        recordings.put(fileId, r);
    }

    /** Publishes the transcript of a file: one paragraph per text, and its summary. */
    public synchronized void transcribe(String fileId, String summary, String... paragraphs) {
        List<SoundProto.ConvertData> data = new ArrayList<>();
        int offset = 0;
        for (String text : paragraphs) {
            data.add(SoundProto.ConvertData.newBuilder().setText(text).setOffset(offset).setDuration(1000).build());
            offset += 1000;
        }
        transcripts.put(fileId, data);
        summaries.put(fileId, summary);
        Recording r = recordings.get(fileId);
        if (r != null) {
            r.file = r.file.toBuilder().setFileStatus(SoundProto.FileStatus.CONVERTED).setPercentage("100")
                    .setFirstParagraph(paragraphs.length > 0 ? paragraphs[0] : "").build();
        }
    }

    /** Publishes a firmware release: its version number, name and image (served under media/firmware). */
    public synchronized void publishFirmware(int number, String name, byte[] image) {
        firmware = new HashMap<>();
        firmware.put("versionNumber", number);
        firmware.put("versionName", name);
        firmware.put("version", name);
        firmware.put("url", address() + "/recorder/media/firmware");
        firmware.put("size", image.length);
        firmwareImage = image;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/recorder/".length());
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        if (type != null && type.startsWith("multipart/")) {
            parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            q.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        String owner = sessions.getOrDefault(q.get("owner"), q.get("owner"));
        switch (path) {
            case "device/bind":
                bindings.put(q.get("sn"), q.get("token"));
                send(ex, common(0, "ok"));
                return;
            case "device/unbind":
                send(ex, bindings.remove(q.get("sn")) != null ? common(0, "ok") : common(1, "not bound"));
                return;
            case "files": {
                List<SoundProto.SoundFile> mine = new ArrayList<>();
                for (Recording r : recordings.values()) {
                    if (r.owner.equals(owner)) {
                        mine.add(0, r.file);
                    }
                }
                int size = Integer.parseInt(q.get("size"));
                int from = Math.min(mine.size(), (Integer.parseInt(q.get("start")) - 1) * size);
                send(ex, SoundProto.SoundFileResp.newBuilder()
                        .addAllSoundFiles(mine.subList(from, Math.min(mine.size(), from + size))).build().toByteArray());
                return;
            }
            case "files/upload": {
                Recording r = new Recording();
                r.owner = owner;
                r.content = parts.get("file");
                String id = text(parts, "file_id");
                r.file = SoundProto.SoundFile.newBuilder().setFileId(id).setDeviceId(text(parts, "device_id"))
                        .setFileName(text(parts, "file_name")).setFileSize(r.content.length)
                        .setTimestamp(Long.parseLong(text(parts, "timestamp")))
                        .setFileUrl(address() + "/recorder/media/" + id).build();
                recordings.put(id, r);
                send(ex, SoundProto.SoundFileResp.newBuilder().addSoundFiles(r.file).build().toByteArray());
                return;
            }
            case "files/status": {
                SoundProto.SoundFileUploadStatusResp.Builder b = SoundProto.SoundFileUploadStatusResp.newBuilder();
                for (String id : all(ex.getRequestURI().getRawQuery(), "file_id")) {
                    Recording r = recordings.get(id);
                    b.addFileStatusDto(SoundProto.FileStatusDto.newBuilder().setFileId(id)
                            .setFileStatus(r == null || !r.owner.equals(owner) ? "none" : r.file.getFileStatus().name()));
                }
                send(ex, b.build().toByteArray());
                return;
            }
            case "files/rename": {
                Recording r = own(owner, q.get("file_id"));
                if (r != null) {
                    r.file = r.file.toBuilder().setFileName(q.get("file_name")).build();
                }
                send(ex, r == null ? common(1, "no such file") : common(0, "ok"));
                return;
            }
            case "files/delete": {
                Recording r = own(owner, q.get("file_id"));
                if (r != null) {
                    recordings.remove(q.get("file_id"));
                }
                send(ex, r == null ? common(1, "no such file") : common(0, "ok"));
                return;
            }
            case "files/update": {
                SoundProto.SoundFile f = SoundProto.SoundFile.parseFrom(body);
                Recording r = own(owner, f.getFileId());
                if (r != null) {
                    r.file = f;
                }
                send(ex, r == null ? common(1, "no such file") : common(0, "ok"));
                return;
            }
            case "convert": {
                Recording r = own(owner, q.get("file_id"));
                if (r != null) {
                    orders.put(q.get("file_id"), q.get("language") + "/" + q.get("short_option") + "/" + q.get("long_option"));
                    if (!transcripts.containsKey(q.get("file_id"))) {
                        r.file = r.file.toBuilder().setFileStatus(SoundProto.FileStatus.CONVERTING).setPercentage("0").build();
                    }
                }
                send(ex, r == null ? common(1, "no such file") : common(0, "ok"));
                return;
            }
            case "convert/result": {
                String id = q.get("file_id");
                List<SoundProto.ConvertData> data = transcripts.get(id);
                SoundProto.SoundConvertResultResp.Builder b = SoundProto.SoundConvertResultResp.newBuilder()
                        .setFileId(id).setPercentage(data == null ? 0 : 100);
                if (own(owner, id) == null) {
                    b.setErrCode(1).setErrMsg("no such file");
                } else if (data != null) {
                    b.addAllData(data).setSummary(summaries.get(id));
                }
                send(ex, b.build().toByteArray());
                return;
            }
            case "pay/order":
                send(ex, common(1, "not paid"));
                return;
            case "account":
                send(ex, AccountProto.SoundAccountResp.newBuilder().setSoundAccount(AccountProto.SoundAccount.newBuilder()
                        .setPaymentTime(paidSeconds.getOrDefault(owner, 0L))).build().toByteArray());
                return;
            case "firmware": {
                Map<String, Object> answer = new HashMap<>();
                if (firmware != null && (int) firmware.get("versionNumber") > Integer.parseInt(q.get("version"))) {
                    answer = firmware;
                }
                byte[] json = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
                write(ex, 200, json);
                return;
            }
            default:
                if (path.equals("media/firmware") && firmwareImage != null) {
                    write(ex, 200, firmwareImage);
                } else if (path.startsWith("media/") && recordings.containsKey(path.substring(6))) {
                    write(ex, 200, recordings.get(path.substring(6)).content);
                } else {
                    write(ex, 404, new byte[0]);
                }
        }
    }

    private Recording own(String owner, String id) {
        Recording r = id == null ? null : recordings.get(id);
        return r != null && r.owner.equals(owner) ? r : null;
    }

    private static byte[] common(int code, String msg) {
        return ResponseProto.CommonResp.newBuilder().setErrCode(code).setErrMsg(msg).build().toByteArray();
    }

    private static void send(HttpExchange ex, byte[] proto) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        write(ex, 200, proto);
    }

    private static void write(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static List<String> all(String raw, String key) {
        List<String> values = new ArrayList<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length > 1 && key.equals(URLDecoder.decode(kv[0], StandardCharsets.UTF_8))) {
                values.add(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** The parts of a multipart body by their form name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int nameAt = head.indexOf("name=\"") + 6;
            String name = head.substring(nameAt, head.indexOf('"', nameAt));
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            value.write(body, headEnd + 4, next - 2 - (headEnd + 4));
            parts.put(name, value.toByteArray());
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
