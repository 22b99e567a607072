/*
 * Runs a translation screen by turning activity lifecycle calls into setup and teardown of two
 * audio players, Bluetooth profile listening, a bound pairing service, a single-thread translation
 * queue, and broadcast and preference listeners. Text is queued by enqueueTranslateTask and taken
 * one task at a time by processTaskQueue. Each TranslateTask reports to the view and then calls
 * processTaskQueue again, so the queue drains as a chain. Playback requests go through a
 * main-thread handler, so a newer request replaces a pending one, and the saved translate mode
 * picks the player. BLE commands go to the connected earbud through the pairing service's
 * connection map. onStart must run before the queue or players are used, and onStop undoes its
 * registrations.
 */
package app.core

import rx.functions.Action1
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.service.PairService
import com.torsazo.ticpod.ui.tools.ai.translate.bean.SupportedLanguageBean
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import rx.Observer
import androidx.appcompat.app.AppCompatActivity
import app.core.BleCallbackBase as WeakOwner

/**
 * The view passed in must also implement TranslateView, because translateView casts it on first
 * use and fails with ClassCastException otherwise.
 */
class TranslatePresenter(view: AppCompatActivity) : BasePresenter(view) {

    /**
     * Unbounded queue shared by callers of enqueueTranslateTask and the executor thread blocked in
     * take(); onStop and clearTaskQueue empty it.
     */
    private val taskQueue by lazy { LinkedBlockingQueue<TranslateTask>() }
    private val translateView by lazy { view as TranslateView }
    private val telephonyManagerLazy by lazy { view.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }
    private val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(view) }
    /**
     * Keys are the language code joined directly to the source text, as getTranslateHint and
     * saveTranslateHint build them.
     */
    private val translateCache by lazy { TranslateHintCache(view) }

    /**
     * Runs on the main looper, so setPlayingIndex and play start on the UI thread. A MSG_PLAY
     * message carries the list index in arg1 and the URL in obj, and other message codes are
     * ignored.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_PLAY) {
                translateView.setPlayingIndex(msg.arg1)
                // The player is chosen when the message is delivered, not when it was posted, so a
                // mode change during a 1500 ms TWS delay changes which player plays.
                getActivePlayer().play(msg.obj.toString())
            }
        }
    }

    /**
     * Keeps the view's mode UI in step with every write to the stored mode, including those from
     * saveTranslateMode; registered in onStart and unregistered in onStop.
     */
    private val prefListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        when (key) {
            KEY_TRANSLATE_MODE -> translateView.changeTranslateModeUi(sharedPreferences.getInt(key, 0))
        }
    }

    private val translateModel by lazy { TranslateModel() }
    private val playbackController by lazy { PlaybackController(view) }
    /**
     * Used while the saved mode is 2 (see getActivePlayer); onStart sets its stream type from
     * TranslateAudioUtils.
     */
    private val scoPlayer by lazy {
        // Both players finish the same way: the playback hold taken on the TWS path of playUrl is
        // released and the view is told playback ended.
        TranslatePlayer(view, TranslatePlayer.OnPlayFinishedListener {
            Logger.d(TAG, "scoPlayer: onPlayFinished: ")
            playbackController.release()
            translateView.onPlayFinished()
        })
    }
    private val audioManager by lazy { view.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    private val languageRepo by lazy { LanguageRepository(view) }
    /**
     * Used for every saved mode other than 2.
     */
    private val systemPlayer by lazy {
        TranslatePlayer(view, TranslatePlayer.OnPlayFinishedListener {
            Logger.d(TAG, "systemPlayer: onPlayFinished: ")
            playbackController.release()
            translateView.onPlayFinished()
        })
    }
    private val bluetoothManager = BluetoothScoHelper.getInstance()
    private val bluetoothHelper by lazy { ProfileProxyManager(view) }
    private val hfpProxy = ProfileProxyManager.HfpProxy.getInstance()
    private val a2dpProxy = ProfileProxyManager.A2dpProxy.getInstance()
    /**
     * The Runnable is how FastPairBinder calls onDeviceReady once its service is connected.
     */
    private val pairManager by lazy { FastPairBinder(view, Runnable { onDeviceReady() }) }
    private val notificationHelper by lazy { TranslateTipHelper(view, this) }

    var translateMode = -1
    @Volatile
    private var paused = false
    /**
     * Each read replaces the field with the repository's cached languages. When that is null, an
     * async load starts and the read still returns null; the load's callback notifies the view
     * later.
     */
    var languageBean: SupportedLanguageBean? = null
        get() {
            field = languageRepo.getCachedLanguages()
            if (field == null) {
                loadLanguages()
            }
            return field
        }
    /**
     * Created in onStart and shut down and set to null in onStop; processTaskQueue does nothing
     * while it is null, shut down or terminated.
     */
    private var executor: ExecutorService? = null
    /**
     * Read from AppPrefs at construction and again by reloadLanguagePrefs; startSession passes the
     * current pair to the speech translator.
     */
    var fromLanguage: String = AppPrefs.getFromLangCode()
    var toLanguage: String = AppPrefs.getToLangCode()

    /**
     * Seeded from the SCO helper at construction, then set and cleared by bluetoothListener.
     * sendBleCommand writes nothing while it is null.
     */
    var connectedDevice: BluetoothDevice? = bluetoothManager.getConnectedDevice()

    /**
     * Receives the local broadcasts registered in onStart. A missing "type" extra is passed on as
     * byte 0.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            when (intent.action) {
                "action.START_TRANSLATE" -> {
                    val type = intent.getByteExtra("type", 0x00.toByte())
                    translateView.onStartTranslate(type)
                }
                "action.STOP_TRANSLATE" -> {
                    val type = intent.getByteExtra("type", 0x00.toByte())
                    translateView.onStopTranslate(type)
                }
                "com.torsazo.ticpod.ui.tools.ai.translate.view.ACTION_CLEAN_HISTORY" -> {
                    translateView.onHistoryCleaned()
                }
                "com.torsazo.companion.ticpod.constants._ACTION_NETWORK_LOST" -> notificationHelper.showNetworkLost()
            }
        }
    }

    /**
     * Only results and errors reach the view; the other speech events are ignored. Added in
     * onStart and removed in onStop.
     */
    private val translateCallback = object : SpeechListener {
        override fun onResult(result: SpeechResult) { translateView.onResultReceived(result) }
        override fun onError(error: SpeechError) { translateView.showError(error) }
        override fun onSpeechStart() {}
        override fun onAnswer(answer: SpeechAnswer, serverResponse: String) {}
        override fun onVolumeChanged(amplitude: Double) {}
        override fun getTag(): String = "TranslatePresenter"
        override fun onSpeechEnd() {}
        override fun onPartialAnswer(answer: SpeechPartialAnswer) {}
    }

    /**
     * Added to the pairing state machine in onDeviceReady and removed in onStop.
     */
    private val pairListener = PairStateListener(this)

    private val bluetoothListener = object : ProfileProxyManager.ProfileServiceListener {
        override fun onStateConnecting(profileId: Int, device: BluetoothDevice) {}

        // A device becomes connectedDevice only when both HFP and A2DP report it connected. Each
        // profile's event re-checks both, so the second profile to connect completes the switch.
        override fun onStateConnected(profileId: Int, device: BluetoothDevice) {
            if (!isSupportedDevice(device)) return
            val isHfp = hfpProxy.isConnected(device)
            val isA2dp = a2dpProxy.isConnected(device)
            Logger.d("TranslatePresenter", "stateConnected $isHfp, $isA2dp")
            if (isHfp && isA2dp) {
                connectedDevice = device
                translateView.onConnectedUi()
            }
        }

        // Cleared only when both profiles are gone; losing just one keeps the device and the
        // connected UI.
        override fun onStateDisconnected(profileId: Int, device: BluetoothDevice) {
            if (!isSupportedDevice(device)) return
            val isHfp = hfpProxy.isConnected(device)
            val isA2dp = a2dpProxy.isConnected(device)
            Logger.d("TranslatePresenter", "stateDisconnected $isHfp, $isA2dp")
            if (!isHfp && !isA2dp) {
                connectedDevice = null
                translateView.onDisconnectedUi()
                notificationHelper.showDisconnected()
            }
        }
    }

    @Synchronized
    fun enqueueTranslateTask(tag: String, isAsr: Boolean, fromLanguage: String, toLanguage: String, text: String) {
        try {
            taskQueue.put(TranslateTask(this, tag, isAsr, fromLanguage, toLanguage, text))
        } catch (e: Exception) {
            Logger.w(TAG, "put translate task: $e")
        }
    }

    /**
     * Submits one job that blocks in take() until a task exists, then runs it. Example: onStart
     * submits job A, which waits. Enqueuing T1 lets A run T1, which starts an async request and
     * returns. T1's callback then submits job B, which waits for T2. If the blocked take is
     * interrupted (shutdownNow in onStop), the exception is caught and logged.
     */
    fun processTaskQueue() {
        if (executor == null || executor!!.isShutdown || executor!!.isTerminated) return
        executor?.execute {
            try {
                val task = taskQueue.take()
                task.run()
            } catch (e: Exception) {
                Logger.w(TAG, "execute translate task: $e")
            }
        }
    }

    fun isSupportedDevice(device: BluetoothDevice?): Boolean = DeviceNames.isSupported(device?.name)

    fun isSpecialDeviceName(device: BluetoothDevice?): Boolean = DeviceNames.isSpecial(device?.name)

    fun isNetworkAvailable(): Boolean = NetworkUtils.isAvailable(activity)

    fun getCallState(): Int = telephonyManagerLazy.callState

    fun isAssistantEnabled(): Boolean = UserConfig.getInstance().assistantEnabled

    /**
     * Mode 2 is the value for which getActivePlayer returns scoPlayer.
     */
    fun isAssistantMode(): Boolean = getSavedTranslateMode() == 2

    /**
     * Stores the flag in UserConfig, broadcasts the matching start or stop action, and sends
     * record byte 0x04 or 0x05. The BLE write is skipped while connectedDevice is null.
     */
    fun setAssistantTranslateMode(add: Boolean) {
        UserConfig.getInstance().initialized = add
        val action = if (add) "action.START_ASSISTANT_TRANSLATE" else "action.STOP_ASSISTANT_TRANSLATE"
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(action))
        Logger.d(TAG, "setAssistantTranslateMode: $add")
        sendRecordCommand(add)
    }

    fun getSavedTranslateMode(): Int = prefs.getInt(KEY_TRANSLATE_MODE, 0)

    /**
     * apply updates the in-memory preferences at once and fires prefListener, which updates the
     * view's mode UI.
     */
    fun saveTranslateMode(mode: Int) {
        prefs.edit().putInt(KEY_TRANSLATE_MODE, mode).apply()
    }

    /**
     * True only when the device's key from toDeviceKey maps to an LE device in the pairing state
     * machine, that LE link is connected, and no call is ringing or active. A null device or an
     * unbound service gives false.
     */
    fun isDeviceReadyForTranslate(device: BluetoothDevice?): Boolean {
        if (device == null) return false
        val rawAddress = device.address
        val mac = Csr2GenPairController.toDeviceKey(rawAddress)
        val connectedLeDevice = pairManager.pairService?.stateMachine?.filterDevices?.get(mac)?.bluetoothDevice
        if (connectedLeDevice == null) {
            return false
        }
        val isLeConnected = EarbudsBleManager.getInstance().isConnected(connectedLeDevice.address)
        val isPhoneIdle = getCallState() == TelephonyManager.CALL_STATE_IDLE
        return isLeConnected && isPhoneIdle
    }

    /**
     * Returns without playing while a call rings or is active. The other paths set a prepared
     * listener that starts playback unless paused, then post the URL through postPlayMessage.
     */
    fun playUrl(url: String, index: Int, isTws: Boolean = false) {
        val callState = getCallState()
        Logger.d(TAG, "playUrl: phoneState = $callState")
        if (callState != TelephonyManager.CALL_STATE_IDLE) {
            return
        }

        // With TWS support and isTws, the playback controller is held, music volume is set at
        // start, and play is delayed 1500 ms. Without isTws, the hold is released and play is
        // posted with no delay.
        if (DeviceNames.supportsTwsPlayback()) {
            if (isTws) {
                playbackController.acquire()
                getActivePlayer().mediaPlayer.setOnPreparedListener {
                    if (!paused) {
                        it.start()
                        // Volume is 80% of the stream maximum with truncation: a maximum of 15
                        // gives 12, and a maximum of 7 gives 5.
                        val vol = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.8).toInt()
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0)
                    }
                }
                postPlayMessage(url, 1500L, index)
            } else {
                playbackController.release()
                val player = getActivePlayer()
                // Only when assistant mode makes scoPlayer active: SCO is stopped and that
                // player's stream volume is set to 80% of its maximum.
                if (player == scoPlayer) {
                    stopBluetoothSco()
                    val streamType = TranslateAudioUtils.getStreamType()
                    val vol = (audioManager.getStreamMaxVolume(streamType) * 0.8).toInt()
                    audioManager.setStreamVolume(streamType, vol, 0)
                }
                player.mediaPlayer.setOnPreparedListener {
                    if (!paused) it.start()
                }
                postPlayMessage(url, 0L, index)
            }
        } else {
            getActivePlayer().mediaPlayer.setOnPreparedListener {
                if (!paused) it.start()
            }
            postPlayMessage(url, 0L, index)
        }
    }

    /**
     * Plays the spoken translation the server made (script is its audio URL, made at the given
     * speech speed) as the screen's output; no list row is marked playing (index -1).
     */
    fun playUrlDefault(script: String, speed: Int) {
        Logger.d(TAG, "playUrlDefault: speed = $speed")
        playUrl(script, -1)
    }

    fun stopBluetoothSco() {
        bluetoothManager.stopSco()
    }

    /**
     * SCO stays connected while a call rings or is active.
     */
    fun disconnectSco() {
        val callState = getCallState()
        Logger.d(TAG, "disconnectSco: phoneState = $callState")
        if (callState == TelephonyManager.CALL_STATE_IDLE) {
            bluetoothManager.disconnectSco()
        }
    }

    /**
     * Follows the saved mode at each call, so two calls made around a mode change can return
     * different players.
     */
    fun getActivePlayer(): TranslatePlayer = if (isAssistantMode()) scoPlayer else systemPlayer

    /**
     * Has the same checks as isDeviceReadyForTranslate. It also needs the per-address SWITCH_SPLIT
     * flag stored in the fast-pair prefs and both earbuds in use, not a single earbud.
     */
    fun isSwitchSplitDevice(device: BluetoothDevice?): Boolean {
        if (device == null) return false
        val addr = device.address
        val hasFlag = PrefsHelper.getBoolean(activity, "ticpod_service_fastpair", "${addr}_SWITCH_SPLIT_TICPOD", false)
        val mac = Csr2GenPairController.toDeviceKey(addr)
        val connectedLeDevice = pairManager.pairService?.stateMachine?.filterDevices?.get(mac)?.bluetoothDevice
        if (connectedLeDevice == null) return false

        val isLeConnected = EarbudsBleManager.getInstance().isConnected(connectedLeDevice.address)
        val isTwsConnected = !EarbudState.isSingleEarbud()
        val isPhoneIdle = getCallState() == TelephonyManager.CALL_STATE_IDLE
        return hasFlag && isLeConnected && isTwsConnected && isPhoneIdle
    }

    fun clearTaskQueue() {
        taskQueue.clear()
    }

    /**
     * Starts the optional sync task first, then the speech translator with the user id and the
     * current language pair.
     */
    fun startSession() {
        if (UserConfig.getInstance().syncTask != null) {
            UserConfig.getInstance().syncTask.start()
        }
        SpeechTranslator.getInstance().start(UserSession.getUserId(), fromLanguage, toLanguage)
    }

    /**
     * Stops in the reverse order of startSession; cancelSession differs only in calling cancel
     * instead of stop on the translator.
     */
    fun stopSession() {
        SpeechTranslator.getInstance().stop()
        if (UserConfig.getInstance().syncTask != null) {
            UserConfig.getInstance().syncTask.stop()
        }
    }

    fun cancelSession() {
        SpeechTranslator.getInstance().cancel()
        if (UserConfig.getInstance().syncTask != null) {
            UserConfig.getInstance().syncTask.stop()
        }
    }

    fun stopListening() {
        SpeechTranslator.getInstance().stopListening()
    }

    /**
     * Cancels the session before the error reaches the view; onPause uses code -1.
     */
    fun reportError(code: Int, info: String) {
        cancelSession()
        translateView.showError(SpeechError(code, info))
    }

    /**
     * True if either player is playing, checking systemPlayer first. Calling it creates both lazy
     * players if they do not exist yet.
     */
    fun isPlaying(): Boolean {
        var playing = systemPlayer.mediaPlayer.isPlaying
        if (!playing) playing = scoPlayer.mediaPlayer.isPlaying
        return playing
    }
    /**
     * Pending play messages are removed first, so a delayed TWS play cannot fire later. The paused
     * flag also stops a player that is still preparing from starting.
     */
    fun pauseTranslate() {
        handler.removeMessages(MSG_PLAY)
        playbackController.release()
        paused = true
        systemPlayer.stop()
        scoPlayer.stop()
    }

    fun finish() = activity.finish()

    fun stopTranslate() = stopSession()

    /**
     * The running session keeps its old pair until startSession is called again.
     */
    fun reloadLanguagePrefs() {
        val to = AppPrefs.getToLangCode()
        val from = AppPrefs.getFromLangCode()
        fromLanguage = from
        toLanguage = to
    }

    /**
     * Reads its presenter through owner on each run. A null owner makes run return without calling
     * back, which also ends the processTaskQueue chain.
     */
    class TranslateTask(
        owner: TranslatePresenter,
        private val tag: String,
        private val isAsr: Boolean,
        private val fromLanguage: String,
        private val toLanguage: String,
        private val text: String
    ) : WeakOwner<TranslatePresenter>(owner), Runnable {

        override fun run() {
            val listener = owner ?: return
            // Same-language or blank text skips the network: a local response echoes the text as
            // both source and result. For example, "hello" from en to en shows "hello" as both
            // sides.
            if (fromLanguage == toLanguage || text.isEmpty() || text.isBlank()) {
                val localResp = TranslateResponse().apply {
                    val resp = TranslateResponse.Data().apply {
                        val item = TranslateResponse.Data.Item().apply {
                            setSrcText(text)
                            setDstText(text)
                            setSrcLang(fromLanguage)
                            setDstLang(toLanguage)
                        }
                        setItem(item)
                    }
                    setData(resp)
                }
                listener.translateView.showTranslateResult(tag, isAsr, localResp)
                // The next take is submitted only after this result is shown, so one task is in
                // flight at a time.
                listener.processTaskQueue()
                return
            }

            // Each request gets a fresh random UUID, and the last flag passed is the inverse of
            // isAsr.
            listener.translateModel.translate(
                UserSession.getUserId(), AppPrefs.getClientId(), text, fromLanguage, toLanguage, "32", true,
                UUID.randomUUID().toString(), !isAsr,
                object : Observer<TranslateResponse> {
                    override fun onNext(conversationBean: TranslateResponse) {
                        listener.translateView.showTranslateResult(tag, isAsr, conversationBean)
                        listener.processTaskQueue()
                    }

                    // Errors also continue the chain, so one failed request does not stall the
                    // queue.
                    override fun onError(e: Throwable) {
                        listener.translateView.showTranslateError(tag, isAsr)
                        listener.processTaskQueue()
                    }

                    override fun onCompleted() {}
                }
            )
        }
    }

    /**
     * A write failure runs actionFailed. A success runs actionSuccess only when the first byte
     * written is 4, 5, 7 or 8, the bytes sent by sendRecordCommand, sendStartCommand and
     * sendStopCommand. An empty, null or other value runs neither action.
     */
    class WriteCallback(
        owner: TranslatePresenter,
        private val actionSuccess: () -> Unit,
        private val actionFailed: () -> Unit
    ) : WeakOwner<TranslatePresenter>(owner), BleCallback {

        override fun onOperateFailure(exception: BleException) {
            if (owner == null) return
            Logger.w(TAG, "operateFailure: $exception")
            actionFailed.invoke()
        }

        override fun onWriteSuccess(type: Int, handle: Int, value: ByteArray?) {
            if (owner == null) return
            Logger.d(TAG, "onWriteSuccess: ${HexUtils.toHexString(value)}")
            if (value != null && value.isNotEmpty() &&
                (value[0].toInt() == 4 || value[0].toInt() == 5 || value[0].toInt() == 7 || value[0].toInt() == 8)
            ) {
                actionSuccess.invoke()
            }
        }
    }

    /**
     * Implemented by the activity; the presenter calls these from the main handler, broadcasts,
     * listeners and translation callbacks.
     */
    interface TranslateView {
        fun changeTranslateModeUi(mode: Int)
        fun onHistoryCleaned()
        fun onStartTranslate(type: Byte)
        fun onStopTranslate(type: Byte)
        fun onResultReceived(result: SpeechResult)
        fun onPlayFinished()
        fun setPlayingIndex(index: Int)
        fun showTranslateResult(tag: String, isAsr: Boolean, response: TranslateResponse)
        fun showTranslateError(tag: String, isAsr: Boolean)
        fun showError(error: SpeechError)
        fun onAssistantReady()
        fun onConnectedUi()
        fun onDisconnectedUi()
        fun onLanguagesLoaded()
    }

    /**
     * Turns assistant mode on, which includes record-on 0x04, then reapplies the saved mode. That
     * last step does nothing until the pair service is bound.
     */
    override fun onResume() {
        super.onResume()
        setAssistantTranslateMode(true)
        PairService.onTranslateResume(activity)
        applyTranslateMode(getSavedTranslateMode())
    }

    /**
     * Turns assistant mode off (record-off 0x05), cancels the session with error -1, and sends
     * stop byte 0x08. It then drops SCO unless a call is active, stops listening, and halts
     * playback. The BLE writes need connectedDevice.
     */
    override fun onPause() {
        super.onPause()
        setAssistantTranslateMode(false)
        reportError(-1, "Recording activity pause")
        sendStopCommand()
        disconnectSco()
        PairService.onTranslatePause(activity)
        stopListening()
        pauseTranslate()
        translateView.onPlayFinished()
    }

    // BLE communication
    fun sendStartCommand(actionSuccess: () -> Unit, actionFailed: () -> Unit) {
        val data = byteArrayOf(0x07)
        val callback = WriteCallback(this, actionSuccess, actionFailed)
        sendBleCommand("00008872-0000-1000-8000-00805f9b34fb", data, callback)
    }

    fun sendStopCommand(actionSuccess: () -> Unit = {}, actionFailed: () -> Unit = {}) {
        val data = byteArrayOf(0x08)
        sendBleCommand("00008872-0000-1000-8000-00805f9b34fb", data, WriteCallback(this, actionSuccess, actionFailed))
    }

    private fun sendRecordCommand(startRecord: Boolean, actionSuccess: () -> Unit = {}, actionFailed: () -> Unit = {}) {
        val data = if (startRecord) byteArrayOf(0x04) else byteArrayOf(0x05)
        sendBleCommand("00008884-0000-1000-8000-00805f9b34fb", data, WriteCallback(this, actionSuccess, actionFailed))
    }

    /**
     * Maps the classic address to a key, then looks up the LE device and its connection under that
     * key. If the service is unbound or no connection exists, nothing is written and the callback
     * never runs. The service UUID is the same for every command; only the characteristic changes.
     */
    fun sendBleCommand(uuid: String, data: ByteArray, callback: BleCallback) {
        val device = connectedDevice ?: return
        val mac = Csr2GenPairController.toDeviceKey(device.address)
        val state = pairManager.pairService?.stateMachine
        val bleDevice = EarbudsBleManager.getInstance().toBleDevice(state?.filterDevices?.get(mac)?.bluetoothDevice)
        state?.connections?.get(mac)?.write(data, bleDevice, "00008868-0000-1000-8000-00805f9b34fb", uuid, callback, 0, true)
    }

    fun disconnectBle() {
        pairManager.disconnect()
    }

    /**
     * Lookup exceptions are turned into null, the same result as a miss.
     */
    fun getTranslateHint(languageCode: String, src: String): String? {
        return try {
            translateCache.get(languageCode + src)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Async: the callback stores the bean and tells the view, which may then read languageBean
     * through its getter.
     */
    fun loadLanguages() {
        languageRepo.loadLanguages(object : Action1<SupportedLanguageBean?> {
            override fun call(bean: SupportedLanguageBean?) {
                languageBean = bean
                translateView.onLanguagesLoaded()
            }
        })
    }

    /**
     * Mode 3 is returned unchanged and not saved. Otherwise an unsupported device forces 0, and
     * mode 2 without a split-capable device drops to 1. Example: saved 2, supported device, single
     * earbud, so 1 is saved. Saved 2 with an unsupported device gives 0.
     */
    fun resolveTranslateMode(): Int {
        var mode = getSavedTranslateMode()
        if (mode == 3) return mode
        val device = connectedDevice
        val isSupported = isSupportedDevice(device)
        if (!isSupported) {
            mode = 0
        }
        if (mode == 2 && !isSwitchSplitDevice(device)) {
            mode = 1
        }
        saveTranslateMode(mode)
        return mode
    }

    /**
     * Starts the session only when both permissions are already granted. Otherwise it launches a
     * request and returns false. A later grant does not start the session here, and denial opens
     * the settings dialog.
     */
    fun checkPermissionsAndStart(): Boolean {
        val hasRecord = PermissionHelper.hasPermission(activity, "android.permission.RECORD_AUDIO")
        val hasPhone = PermissionHelper.hasPermission(activity, "android.permission.READ_PHONE_STATE")
        if (hasRecord && hasPhone) {
            startSession()
        } else {
            PermissionUtils.newPermissionRequest(activity).runtime()
                .permission("android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE")
                .withContract(ConfirmDialog())
                .onDenied(object : PermissionGrantListener<List<String>> {
                    override fun onAction(permissions: List<String>) {
                        PermissionDialogs.showSettingDialog(activity, permissions, PermissionConfig.TRANSLATE)
                    }
                }).start()
        }
        return hasRecord && hasPhone
    }

    /**
     * Refreshes audio settings when connected is true. Separately, it shows the network-lost tip
     * whenever the network check fails, whatever connected says.
     */
    fun handleNetworkChange(connected: Boolean) {
        if (connected) TranslateAudioUtils.update(activity, null)
        if (!isNetworkAvailable()) notificationHelper.showNetworkLost()
    }

    open fun onStart() {
        prefs.registerOnSharedPreferenceChangeListener(prefListener)
        loadLanguages()

        // Both players are prepared on every start because onStop releases them.
        systemPlayer.prepare()
        scoPlayer.prepare()
        scoPlayer.mediaPlayer.setAudioStreamType(TranslateAudioUtils.getStreamType())

        bluetoothHelper.start()
        bluetoothHelper.setTag(TAG)
        bluetoothHelper.registerListener(bluetoothListener)
        // Bound here and unbound in onStop; onDeviceReady runs once the service is connected.
        pairManager.bind()

        // A new executor is created on each start because onStop shuts the old one down;
        // processTaskQueue then submits the first waiting take.
        executor = Executors.newSingleThreadExecutor()
        processTaskQueue()

        SpeechTranslator.getInstance().addListener(translateCallback)

        val filter = IntentFilter().apply {
            addAction("action.START_TRANSLATE")
            addAction("action.STOP_TRANSLATE")
            addAction("com.torsazo.companion.ticpod.constants._ACTION_NETWORK_LOST")
            addAction("com.torsazo.ticpod.ui.tools.ai.translate.view.ACTION_CLEAN_HISTORY")
        }
        LocalBroadcastManager.getInstance(activity).registerReceiver(actionReceiver, filter)
    }

    open fun onStop() {
        notificationHelper.dismiss()
        // Queued play messages are dropped before the players are released, so none reaches a
        // released player.
        handler.removeCallbacksAndMessages(null)
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener)

        systemPlayer.release()
        scoPlayer.release()

        bluetoothHelper.stop()

        pairManager.pairService?.stateMachine?.removePairListener(pairListener)
        pairManager.unbind()

        taskQueue.clear()
        // shutdownNow interrupts the take blocked in processTaskQueue, which catches and logs it.
        executor?.shutdownNow()
        executor = null
        SpeechTranslator.getInstance().removeListener(translateCallback)

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(actionReceiver)
    }

    /**
     * Runs once FastPairBinder has bound the service. It registers the pair listener and sends
     * record-on (0x04) to the device.
     */
    fun onDeviceReady() {
        pairManager.pairService?.stateMachine?.addPairListener(pairListener)
        sendRecordCommand(true)
        translateView.onAssistantReady()
        // Reapplied here because applyTranslateMode returns early until pairService is set, so the
        // call in onResume has no effect before binding.
        applyTranslateMode(getSavedTranslateMode())
    }

    /**
     * Needs a bound pair service. Mode 2 on a split-capable device sends start byte 0x07, and the
     * mode saved is 2 on the echo or 0 on failure. Any other case goes through
     * resolveTranslateMode, which demotes the mode and saves it.
     */
    fun applyTranslateMode(mode: Int) {
        if (pairManager.pairService == null) return
        if (mode == 2 && isSwitchSplitDevice(connectedDevice)) {
            sendStartCommand(
                actionSuccess = { saveTranslateMode(2) },
                actionFailed = { saveTranslateMode(0) }
            )
        } else {
            resolveTranslateMode()
        }
    }

    /**
     * Cache write errors are logged and not thrown.
     */
    fun saveTranslateHint(languageCode: String, src: String, translateText: String) {
        try {
            translateCache.put(languageCode + src, translateText)
        } catch (e: Exception) {
            Logger.e(TAG, "saveTranslateHint", e)
        }
    }

    /**
     * Earlier MSG_PLAY messages are removed, so only the latest request plays. Two TWS requests
     * within 1500 ms play just the second. paused is cleared so the prepared listener will start
     * playback.
     */
    fun postPlayMessage(url: String, delay: Long, index: Int) {
        val msg = Message.obtain().apply {
            what = MSG_PLAY
            arg1 = index
            obj = url
        }
        handler.removeMessages(MSG_PLAY)
        handler.sendMessageDelayed(msg, delay)
        paused = false
    }

    companion object {
        private const val TAG = "TranslatePresenter"
        private const val KEY_TRANSLATE_MODE = "key_translate_mode"
        private const val MSG_PLAY = 0
    }
}
