/*
 * Streams audio to a speech server over a WebSocket and turns the server's messages into callbacks
 * on params.errorListener. start() connects through SocketManager, with one retry when enabled,
 * and sends a JSON start message built by buildStartParams and toJsonString. feedAudio() then
 * sends audio either unchanged or Speex-encoded frame by frame, with narrow band first resampled
 * from 16000 to 8000. endAudio() sends an end signal and arms a 15-second result timer, and
 * cancel() sends a cancel signal. The inner Listener dispatches text messages by their type field
 * and decodes the last binary payload when result_end arrives. The state in started, canceled,
 * socket and resultTimeout is shared by the public calls, the listener and the timer task, and
 * subclasses must supply the getUri() that start() connects to.
 */
package app.core;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.speex.jni.SpeexResampler;
import com.torsazo.be.speech.speex.jni.SpeexWrapper;
import com.torsazo.speech.RecognizerParams;

import java.io.IOException;
import okio.Buffer;
import okio.GzipSource;
import okio.Source;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class AbstractRecognizer implements Recognizer {
    /**
     * Field initializers, including tag, lock and the null or false encoder fields, run before
     * this body, so the values initEncoding writes here are not overwritten afterwards; listener
     * is created after initEncoding, which does not use it.
     */
    public AbstractRecognizer(RecognizerParams p) {
        this.params = p;
        // When debugMode is true, initEncoding keeps bandType and timeout as the band mode and
        // quality and builds no encoder; otherwise both are taken from params inside initEncoding.
        this.initEncoding(p.debugMode, p.bandType, p.timeout);
        this.listener = new Listener();
    }

    /**
     * Returns an empty string for a null map; otherwise every entry is copied into one JSON
     * object. A non-empty extraParams is added again as a nested extra_params object, so with the
     * map from buildStartParams, which already merged those keys, they appear both at top level
     * and nested.
     */
    public final String toJsonString(Map<String, Object> params) {
        String jsonString = "";
        if (params != null) {
            JSONObject jsonObject = new JSONObject();
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry<String, Object> entry = (Entry) iterator.next();
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            if (this.params.extraParams != null && !this.params.extraParams.isEmpty()) {
                JSONObject extraJsonObject = new JSONObject();
                iterator = this.params.extraParams.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry<String, String> entry = (Entry) iterator.next();
                    extraJsonObject.put(entry.getKey(), entry.getValue());
                }

                jsonObject.put("extra_params", extraJsonObject);
            }

            jsonString = jsonObject.toString();
        }

        return jsonString;
    }

    /**
     * Does nothing until start() has set socket. With encoded set, the bytes go to the socket as
     * given; otherwise they are read as 16-bit samples, Speex-encoded and sent only while started,
     * one encoded frame per socket message.
     */
    @Override
    public void feedAudio(byte[] audio) {
        synchronized (this.lock) {
            if (this.socket != null) {
                if (this.encoded) {
                    this.socket.sendAudio(audio);
                } else if (this.started && this.speexEncoder != null) {
                    if (audio != null && audio.length > 0) {
                        // Two bytes per sample; for narrow band the count is halved to match the
                        // resampled rate, e.g. 640 bytes give 320 samples, then 160.
                        int shortNum = audio.length / 2;
                        if (this.params.bandType.equals("nb") && this.resampler != null) {
                            shortNum = shortNum * 8000 / 16000;
                            // resampledFrame is reused across calls and replaced only when the
                            // input is more than twice its length; e.g. a 640-byte call allocates
                            // 320 bytes, and a later 320-byte call reuses them.
                            if (this.resampledFrame == null || audio.length > this.resampledFrame.length * 16000 / 8000) {
                                this.resampledFrame = new byte[shortNum * 2];
                            }

                            this.resampler.resample(audio, audio.length, this.resampledFrame, 0, this.resampledFrame.length);
                            // resampledFrame may be longer than shortNum samples after an earlier,
                            // larger call, but the loop below encodes only shortNum samples from
                            // it.
                            audio = this.resampledFrame;
                        }

                        // Too few samples for one Speex frame: the chunk is dropped without an
                        // error.
                        if (shortNum < this.speexEncoder.getInputFrameSize()) {
                            return;
                        }

                        // A remainder is rejected rather than buffered: with an input frame size
                        // of 160 samples, 320 samples encode as two frames, while 200 samples
                        // throw.
                        if (shortNum % this.speexEncoder.getInputFrameSize() != 0) {
                            throw new RuntimeException("Input raw audio short array size must be multiple of " + this.speexEncoder.getInputFrameSize() + " now it is " + shortNum);
                        }

                        for (int i = 0; i < shortNum / this.speexEncoder.getInputFrameSize(); ++i) {
                            // Every frame is encoded into the same encodedFrame array, sized by
                            // initEncoding to the encoder's output frame size, and sent before the
                            // next frame overwrites it.
                            this.speexEncoder.encode(audio, this.encodedFrame, i * this.speexEncoder.getInputFrameSize(), this.encodedFrame.length);

                            this.socket.sendAudio(this.encodedFrame);
                        }
                    }
                }
            }

        }
    }

    /**
     * Acts once per session: a second call finds canceled set and returns. A connecting socket is
     * disconnected, an active one is sent a cancel signal and closed, a closing one is left alone;
     * onCancel is called even when no socket was ever opened.
     */
    @Override
    public void cancel() {
        SpeechLogger.debug(this.tag, "cancel()");
        synchronized (this.lock) {
            if (this.canceled) {
                SpeechLogger.debug(this.tag, "Already canceled");
                return;
            }
            JSONObject cancelInfo;
            if (this.socket != null) {
                if (this.socket.isConnecting()) {
                    this.socket.disconnect();
                } else if (this.socket.isActive()) {
                    cancelInfo = new JSONObject();
                    cancelInfo.put("signal", "cancel");
                    this.socket.sendText(cancelInfo.toJSONString());
                    SpeechLogger.info(this.tag, "AbstractRecognizer send close");
                    // closeSocket also cancels the result timer armed by endAudio, so no timeout
                    // error follows the cancel.
                    this.closeSocket(false);
                } else {
                    SpeechLogger.warn(this.tag, "Closing or closed, ignore cancel");
                }

                if (NetworkMonitor.getInstance().getMonitor() != null) {
                    NetworkMonitor.getInstance().getMonitor().onEvent(3);
                }
                NetworkMonitor.getInstance().release();
            }
            // 回调
            this.params.errorListener.onCancel();
            // canceled stays set until a later start() connects, so result, partial-result, notice
            // and finish callbacks that arrive after this are dropped.
            this.started = false;
            this.canceled = true;
        }
    }

    /**
     * Only acts while started, which start() sets only after a socket is connected, so socket is
     * non-null here. Clearing started makes the Speex path of feedAudio ignore further chunks.
     */
    @Override
    public void endAudio() {
        synchronized (this.lock) {
            if (this.started) {
                JSONObject endInfo = new JSONObject();
                endInfo.put("signal", "end");
                this.socket.sendText(endInfo.toJSONString());
                this.started = false;
                if (NetworkMonitor.getInstance().getMonitor() != null) {
                    NetworkMonitor.getInstance().getMonitor().onEvent(2);
                }

                // An earlier timer is cancelled first, so at most one OnResult timeout is pending
                // per recognizer.
                if (this.resultTimeout != null) {
                    this.resultTimeout.cancel(true);
                }

                SpeechLogger.info(this.tag, "Start timer for OnResult");
                // The task runs on the shared timer thread and takes the same lock. onResultEnd
                // calls closeSocket, which cancels it, before reading the result, so a result
                // arriving within 15 seconds prevents this error.
                this.resultTimeout = this.timer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        SpeechLogger.info(AbstractRecognizer.this.tag, "Timeout of OnResult");
                        synchronized (AbstractRecognizer.this.lock) {
                            // A cancel during the wait sets canceled, so no timeout error is
                            // reported after it.
                            if (AbstractRecognizer.this.canceled) {
                                SpeechLogger.debug(AbstractRecognizer.this.tag, "Already canceled");
                                return;
                            }

                            AbstractRecognizer.this.listener.onError(1);
                        }
                    }
                }, 15L, TimeUnit.SECONDS);
            }

        }
    }

    /**
     * Requires a non-null socket. It clears the socket's error listener and the result timer. It
     * disconnects only when stop_by_server is true or NetworkConfig.isKeepAlive() is false.
     */
    public void closeSocket(boolean stop_by_server) {
        this.socket.setErrorListener(null);
        if (this.resultTimeout != null) {
            SpeechLogger.info(this.tag, "Cancel timer for OnResult.");
            this.resultTimeout.cancel(true);
        }

        if (stop_by_server || !NetworkConfig.isKeepAlive()) {
            this.socket.disconnect();
        }

        if (NetworkMonitor.getInstance().getMonitor() != null) {
            NetworkMonitor.getInstance().getMonitor().onEvent(20);
        }

    }
    /**
     * Joins NetworkConfig's prefix and params.language with a dot; buildStartParams sends it as
     * source or as watch_model, depending on the layout.
     */
    public final String getSource() {
        return NetworkConfig.getSourcePrefix() + "." + this.params.language;
    }

    /**
     * SpeechConfig.getSdkVersion() picks the layout: 40000 or less uses the argv/param keys, above that the
     * named keys. extraParams is merged last, so its keys override the built ones.
     */
    public Map<String, Object> buildStartParams() {
        Map<String, Object> params = new HashMap();
        params.put("signal", "start");
        params.put("Accept-Encoding", "gzip");
        // Only bandMode wb gives rate 16000; any other value, including nb, gives 8000. E.g. wb at
        // quality 7 yields audio/x-speex-by-frame-wb;rate=16000;quality=7.
        params.put("Content-Type", "audio/x-speex-by-frame-" + this.bandMode + ";rate=" + (this.bandMode.equals("wb") ? "16000" : "8000") + ";quality=" + this.speexQuality);
        params.put("appkey", this.getAppKey());
        params.put("start_silence", SpeechConfig.getStartSilence());
        params.put("end_silence", SpeechConfig.getEndSilence());
        params.put("timezone", TimeZone.getDefault().getID());

        params.put("user_info_id", UserInfoUploader.getUserInfoId());
        if (this.params.qaControl != null) {
            params.put("qa_control_param", this.params.qaControl);
        }

        if (SpeechConfig.getSdkVersion() <= 40000) {
            params.put("output", SpeechConfig.getOutputFormat());
            params.put("source", this.getSource());
            params.put("argv0", this.getAppKey());
            params.put("argv1", Build.MODEL + "-" + Build.VERSION.RELEASE + "-" + SpeechConfig.getSdkVersion());
            // A null location sends empty strings for the location fields instead of leaving them
            // out.
            String value = this.params.location == null ? "" : this.params.location.toCsv();
            params.put("argv2", value);
            params.put("argv3", SpeechConfig.getDeviceId());
            params.put("argv4", IdGenerator.newId());
            params.put("param0", this.params.location != null ? this.params.location.getCity() : "");
            params.put("device-id", SpeechConfig.getDeviceId());
            params.put("user-id", this.params.sessionId);
            if (this.params.vadEnabled) {
                params.put("silence_detection", "enable");
            }

            if (this.params.offlineEnabled) {
                params.put("partial_result", "enable");
            }
        } else {
            params.put("user_id", this.params.sessionId);
            params.put("device_id", SpeechConfig.getDeviceId());
            params.put("msg_id", IdGenerator.newId());
            params.put("output_format", SpeechConfig.getOutputFormat());
            String value = this.params.location != null ? this.params.location.toCsv() : "";
            params.put("device_address", value);
            params.put("sdk_version", Integer.toString(SpeechConfig.getSdkVersion()));
            params.put("device_type", Build.MODEL);
            params.put("device_version", Build.VERSION.RELEASE);
            params.put("device_time", String.valueOf((new Date()).getTime()));
            params.put("watch_device_id", this.params.contextTag);
            params.put("watch_build", this.params.grammarFile);
            params.put("watch_model", this.getSource());
            params.put("voice_trigger", this.params.hotwordFile);
            // This layout always sends both flags as enable or disable, while the older layout
            // adds them only when enabled.
            params.put("partial_result", this.params.offlineEnabled ? "enable" : "disable");
            params.put("silence_detection", this.params.vadEnabled ? "enable" : "disable");
        }

        // A later put wins in a HashMap, so an extraParams key such as signal replaces the value
        // set above; extraParams must be non-null here, since HashMap.putAll reads its argument.
        params.putAll(this.params.extraParams);
        return params;
    }

    public String getAppKey() {
        return this.params.appKey;
    }

    public abstract URI getUri();

    /**
     * Returns params.appSecret when it is set, otherwise the configured server URL.
     */
    public String getLanguage() {
        return this.params.appSecret == null ? NetworkConfig.getServerUrl() : this.params.appSecret;
    }

    /**
     * With isEncoded true, the given band mode and quality are stored as they are and no encoder
     * or resampler is built, so feedAudio sends bytes unchanged. Otherwise quality follows
     * params.sampleRate: 2 gives 8, 1 gives 7, anything else 4.
     */
    public final void initEncoding(boolean isEncoded, String bandMode, int speexQuality) {
        SpeechLogger.info(this.tag, "isEncoded " + isEncoded + " speed " + this.params.sampleRate);
        if (isEncoded) {
            this.encoded = isEncoded;
            this.bandMode = bandMode;
            this.speexQuality = speexQuality;
        } else {
            this.speexQuality = this.params.sampleRate == 2 ? 8 : (this.params.sampleRate == 1 ? 7 : 4);

            this.bandMode = this.params.bandType;
            // Only nb and wb are accepted; any other bandType makes construction fail with a
            // RuntimeException.
            if (!this.bandMode.equals("nb") && !this.bandMode.equals("wb")) {
                throw new RuntimeException("The bandMode is " + this.bandMode + ", bandMode must be nb or wb!");
            }

            this.speexEncoder = new SpeexWrapper(this.bandMode.equals("wb") ? SpeexBandMode.WIDE_BAND : SpeexBandMode.NARROW_BAND, this.speexQuality, SpeexConfig.ENCODER);
            this.encodedFrame = new byte[this.speexEncoder.getOutputFrameSize()];
            // Narrow band also gets a 16000-to-8000 resampler, which feedAudio applies before
            // encoding.
            if (this.bandMode.equals("nb")) {
                this.resampler = new SpeexResampler(16000, 8000);
            }
        }

    }

    /**
     * Returns at once when already started. Every failure path reports through listener.onError
     * and leaves started false, so start can be called again.
     */
    @Override
    public void start() {
        SpeechLogger.info(this.tag, "Start" + this);
        synchronized (this.lock) {
            if (this.started) {
                return;
            }
            NetworkMonitor.getInstance().start();
            if (NetworkMonitor.getInstance().getMonitor() != null) {
                NetworkMonitor.getInstance().getMonitor().setKeepAlive(NetworkConfig.isKeepAlive());
            }
            // A sampleRate of -1 is reported as error 2 before any connection attempt, but after
            // the network monitor has been started.
            if (this.params.sampleRate == -1) {
                this.listener.onError(2);
                return;
            }
            try {
                if (NetworkMonitor.getInstance().getMonitor() != null) {
                    NetworkMonitor.getInstance().getMonitor().onEvent(17);
                }

                // With retry enabled, a null from the first connect leads to exactly one more
                // attempt with 10000 in place of 8500; two nulls end in error 1.
                if (SpeechConfig.isRetryConnectEnabled()) {
                    SpeechLogger.info(this.tag, "[retryWebSocket] Will try the first connection.");
                    this.socket = this.socketManager.connect(this.getUri().toString(), this.listener, 8500);
                    if (this.socket == null) {
                        SpeechLogger.info(this.tag, "[retryWebSocket] WebSocket disconnected on the first connection!");
                        SpeechLogger.info(this.tag, "[retryWebSocket] Will try the second connection.");
                        this.socket = this.socketManager.connect(this.getUri().toString(), this.listener, 10000);
                        if (this.socket == null) {
                            SpeechLogger.info(this.tag, "[retryWebSocket] WebSocket disconnected on the second connection!");
                            this.listener.onError(1);
                            return;
                        }

                        SpeechLogger.info(this.tag, "[retryWebSocket] WebSocket connected on the second connection!");
                    } else {
                        SpeechLogger.info(this.tag, "[retryWebSocket] WebSocket connected on the first connection!");
                    }
                } else {
                    this.socket = this.socketManager.connect(this.getUri().toString(), this.listener);
                    if (this.socket == null) {
                        this.listener.onError(1);
                        return;
                    }
                }

                SpeechLogger.info(this.tag, "Socket id " + this.socket.connectionId);
                // canceled is cleared only once a socket exists, so a canceled recognizer that
                // fails to reconnect keeps dropping late callbacks.
                this.canceled = false;
                if (NetworkMonitor.getInstance().getMonitor() != null) {
                    NetworkMonitor.getInstance().getMonitor().onEvent(18);
                }
            } catch (InterruptedException e) {
                SpeechLogger.errorWithThrowable(this.tag, "Get new webSocket connection fail", e);
                this.listener.onError(1);
                return;
            }

            // started is set only after the start message has been handed to the socket; endAudio
            // and the Speex path of feedAudio depend on it.
            this.socket.sendText(this.toJsonString(this.buildStartParams()));
            this.started = true;
        }
    }

    /**
     * Includes the instance hash code so log lines from different recognizers can be told apart.
     */
    public final String tag = "[SpeechSDK]" + this.hashCode() + "AbstractRecognizer";
    public RecognizerParams params;
    public SocketManager socketManager = SocketManager.getInstance();
    /**
     * Guards started, canceled, socket and resultTimeout across the public calls and the timeout
     * task.
     */
    public final Object lock = new Object();
    /**
     * Written under lock by start, cancel and endAudio, but also cleared by the listener's onError
     * and onResultEnd, which take no lock themselves; volatile makes those writes visible across
     * threads.
     */
    public volatile boolean started = false;
    public volatile boolean canceled = false;
    public SpeechWebSocketConnection socket;
    public SpeechSocketListener listener;
    /**
     * Assigned only in onOneboxHeader and never reset, so a value from an earlier header stays
     * until the next onebox_header message.
     */
    public boolean gzipEnabled;
    /**
     * Holds only the most recent binary message; onResultEnd decodes it, and readUtf8 consumes its
     * bytes.
     */
    public Buffer responseBuffer;
    public SpeexWrapper speexEncoder = null;
    public byte[] encodedFrame = null;
    public byte[] resampledFrame = null;
    public boolean encoded = false;
    public String bandMode = "wb";
    public int speexQuality = -1;
    public SpeexResampler resampler = null;
    /**
     * Pending OnResult timeout from endAudio; null until the first endAudio and not reset to null
     * after it is cancelled.
     */
    public ScheduledFuture<?> resultTimeout = null;
    /**
     * One timer thread, shared by every recognizer.
     */
    public static final ScheduledExecutorService timer =
            Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("RecognizerTimer", -2));

    /**
     * Passed to SocketManager.connect in start(); text messages drive the session, while binary
     * messages only store the payload for onResultEnd.
     */
    public class Listener implements SpeechSocketListener {
        @Override
        public void onBinaryMessage(Buffer payload) throws IOException {
            this.storeBuffer(payload);
        }

        @Override
        public void onTextMessage(String payload) throws IOException {
            // Messages are routed by the type field and unknown types are ignored. Any exception,
            // including a missing type or a failure inside a handler such as onResultEnd, reports
            // error 0 and closes the socket without forcing a disconnect.
            try {
                JSONObject message = JSON.parseObject(payload, JSONObject.class);
                String type = message.getString("type");
                SpeechLogger.debug(AbstractRecognizer.this.tag, "response " + message.toJSONString());
                if (type.equals("server_ready")) {
                    this.onServerReady();
                } else if (type.equals("speech_end")) {
                    this.onSpeechEnd(message.getString("content").trim());
                } else if (type.equals("server_error")) {
                    this.onServerError();
                } else if (type.equals("result_end")) {
                    this.onResultEnd();
                } else if (type.equals("onebox_header")) {
                    this.onOneboxHeader(message.getJSONObject("content"));
                } else if (type.equals("partial_result")) {
                    this.onPartialResult(message);
                } else if (type.equals("silence")) {
                    this.onSilence();
                }
            } catch (Exception e) {
                SpeechLogger.error(AbstractRecognizer.this.tag, e.toString());
                this.onError(0);
                AbstractRecognizer.this.closeSocket(false);
            }

        }

        public void onSpeechEnd(String content) {
            // The caller trims content, so whitespace-only content also counts as empty and ends
            // the session with error 4.
            if (content.length() == 0) {
                SpeechLogger.info(AbstractRecognizer.this.tag, "abs websocket.onMessage content is 0 and close the socket");
                this.onError(4);
                SpeechLogger.info(AbstractRecognizer.this.tag, "DictationWebSocketEventListener send close");
                AbstractRecognizer.this.closeSocket(false);
            } else if (!AbstractRecognizer.this.canceled) {
                if (NetworkMonitor.getInstance().getMonitor() != null) {
                    NetworkMonitor.getInstance().getMonitor().onEvent(6);
                }
                // 回调
                AbstractRecognizer.this.params.errorListener.onNotice(content);
            }
        }


        public void onOneboxHeader(JSONObject content) {
            SpeechLogger.debug(AbstractRecognizer.this.tag, "abs websocket.onMessage onmessage onebox_header " + content);
            String contentEncoding = content.getString("Content-Encoding");
            // A missing Content-Encoding makes equals throw, which onTextMessage turns into error
            // 0.
            AbstractRecognizer.this.gzipEnabled = contentEncoding.equals("gzip");
        }

        public void onPartialResult(JSONObject message) {
            String fixedContent = message.getString("fixed_content").trim();
            // Whitespace-only fixed_content is dropped; a missing field throws and is handled by
            // onTextMessage.
            if (fixedContent.length() != 0) {
                if (!AbstractRecognizer.this.canceled) {

                    // 回调
                    AbstractRecognizer.this.params.errorListener.onUpdate(fixedContent);

                    if (NetworkMonitor.getInstance().getMonitor() != null) {
                        NetworkMonitor.getInstance().getMonitor().onEvent(4);
                    }

                }
            }
        }

        public void storeBuffer(Buffer payload) {
            // Replaces rather than appends: when several binary messages arrive, only the last one
            // is decoded.
            AbstractRecognizer.this.responseBuffer = payload;
        }

        public void onResultEnd() throws IOException {
            Buffer buffer1;
            String result;
            SpeechLogger.info(AbstractRecognizer.this.tag, "WebSocketEventListenerImpl result end  send close");
            // Closing first cancels the OnResult timer, so the 15-second timeout cannot fire while
            // the result is decoded and delivered.
            AbstractRecognizer.this.closeSocket(false);
            if (AbstractRecognizer.this.gzipEnabled) {
                Source source = new GzipSource(AbstractRecognizer.this.responseBuffer);

                // GzipSource.read returns -1 at the end of the stream; each read moves
                // decompressed bytes into buffer1.
                for (buffer1 = new Buffer(); source.read(buffer1, Integer.MAX_VALUE) != -1L; ) {
                    // drain the decompressed data into buffer1
                }

                result = buffer1.readUtf8();
                source.close();
            } else {
                result = AbstractRecognizer.this.responseBuffer.readUtf8();
            }

            SpeechLogger.info(AbstractRecognizer.this.tag, "[ONLINE RESULT] " + result);
            JSONObject response = JSON.parseObject(result, JSONObject.class);
            // Lower-cased with the default locale, so INVALID_INPUT_FORMAT also matches; a missing
            // status throws into onTextMessage's handler.
            String statusCode = response.getString("status").toLowerCase(Locale.getDefault());
            if (statusCode.equals("invalid_input_format")) {
                // The two error statuses are reported even after a cancel, because only the
                // success path checks canceled.
                this.onError(5);
            } else if (statusCode.equals("server_internal_error")) {
                this.onError(0);
            } else {
                if (AbstractRecognizer.this.canceled) {
                    return;
                }

                if (NetworkMonitor.getInstance().getMonitor() != null) {
                    NetworkMonitor.getInstance().getMonitor().onEvent(7);
                }

                // On success the monitor is released and started is cleared before onResult is
                // called.
                NetworkMonitor.getInstance().release();
                AbstractRecognizer.this.started = false;
                // 回调
                AbstractRecognizer.this.params.errorListener.onResult(result);
            }

        }

        public void onServerError() {
            SpeechLogger.debug(AbstractRecognizer.this.tag, "abs websocket.onMessage server_error and close the socket");
            this.onError(0);
            SpeechLogger.info(AbstractRecognizer.this.tag, "WebSocketEventListenerImpl server error send close");
            // true forces a disconnect whatever NetworkConfig.isKeepAlive() returns.
            AbstractRecognizer.this.closeSocket(true);
        }

        /**
         * Only reports to the monitor; feedAudio does not wait for this message, since started is
         * set as soon as start() has sent the start signal.
         */
        public void onServerReady() {
            if (NetworkMonitor.getInstance().getMonitor() != null) {
                NetworkMonitor.getInstance().getMonitor().onEvent(19);
            }

        }

        /**
         * Reported as onFinish unless canceled; the socket is left open.
         */
        public void onSilence() {
            if (!AbstractRecognizer.this.canceled) {
                if (NetworkMonitor.getInstance().getMonitor() != null) {
                    NetworkMonitor.getInstance().getMonitor().onEvent(15);
                }
                // 回调
                AbstractRecognizer.this.params.errorListener.onFinish();

            }
        }

        /**
         * Checks neither canceled nor the socket; callers that need the socket closed call
         * closeSocket themselves. The text SpeechClient gives for the code is sent to the monitor
         * as bytes.
         */
        @Override
        public void onError(int error) {
            if (NetworkMonitor.getInstance().getMonitor() != null) {
                NetworkMonitor.getInstance().getMonitor().onEvent(10, SpeechClient.getInstance().getResultText(error).getBytes());
            }
            NetworkMonitor.getInstance().release();
            AbstractRecognizer.this.started = false;
            // 回调
            AbstractRecognizer.this.params.errorListener.onError(error);
        }
    }
}
