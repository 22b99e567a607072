/*
 * Shows a settings screen for a connected Bluetooth earbud device and turns user actions into
 * characteristic writes, page navigation, firmware-update launches and unpairing. Each switch
 * toggle goes through onCheckedChanged, which writes one byte with a BleOperateCallback tagged by
 * a profile number. On success the callback stores a flag in the "ticpod_service_fastpair"
 * preferences, and refreshSwitchStates reads those flags back into the switches and labels.
 * Unpairing either sends a recover command, removes the bond and waits for BondStateReceiver, or
 * points the user to the system Bluetooth settings.
 */
package app.core

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torsazo.companion.ticpod.ota.csr.twogen.Ticpod2OtaActivity
import com.torsazo.feedback.ui.type.FeedSubListActivity
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.browser.basic.VasSonicActivity
import com.torsazo.ticpod.ui.settings.twogen.ConfigActivity
import com.kyleduo.switchbutton.SwitchButton
import com.torsazo.ticpod.utils.OSUtils
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException

/**
 * One onClick and one onCheckedChanged serve every row and every SwitchButton, each dispatching on
 * the view id.
 */
class TicpodSettingsFragment : BaseConfigFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private lateinit var titleText: TextView
    private lateinit var csrNameText: TextView
    private lateinit var equalizerText: TextView
    private lateinit var hotwordText: TextView
    private lateinit var inearText: TextView
    private lateinit var quickWordSwitch: SwitchButton
    private lateinit var hotwordSwitch: SwitchButton
    private lateinit var inearPlaySwitch: SwitchButton
    private lateinit var headControlSwitch: SwitchButton
    private lateinit var otaDot: View
    private lateinit var quickWordLearnText: TextView
    private lateinit var versionText: TextView

    private lateinit var aptxSwitch: SwitchButton

    private lateinit var unbindLayout: FrameLayout

    private lateinit var quickWordLayout: View
    private lateinit var hotWordLayout: View
    private lateinit var headControlLayout: View

    /**
     * Handle to the same preference file that the Prefs helper calls use; it is assigned in
     * onCreate and is null when the fragment has no context. It is used only to register and
     * unregister prefListener.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Labels indexed by the first byte of the stored EQ value. They are loaded in onCreate, so
     * refreshSwitchStates depends on onCreate having run first.
     */
    private lateinit var eqStrings: Array<String>
    /**
     * Last EQ index read from preferences. It keeps its previous value, starting at 0, when the
     * stored bytes are empty.
     */
    private var eqState = 0
    /**
     * Set by setDeviceTitle and passed to the rename page as "params".
     */
    private var deviceTitle: String? = null
    /**
     * Built once by showConfirmUnpairDialog and reused on later taps. mDialogListener acts only
     * while it is non-null.
     */
    private var confirmDialog: CommonDialog? = null

    /**
     * The caller has already flipped the switch back before this dialog shows. Only Confirm sets
     * the switch to checked and runs block. Cancel leaves the switch at its old state and writes
     * nothing. The message comes from one of the two aptx tip strings, chosen by checked.
     */
    private fun showConfirmSwitchDialog(
        switchButton: SwitchButton,
        checked: Boolean,
        block: () -> Unit
    ) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(hostActivity, ThemeRes.dialog_theme)
        builder.setPositiveButton(GestureTextIds.confirm, DialogInterface.OnClickListener { dialog, which ->
            switchButton.setCheckedImmediatelyNoEvent(checked)
            block()
        })
        builder.setNegativeButton(GestureTextIds.cancel, DialogInterface.OnClickListener { dialog, which ->
        })
        builder.setMessage(if (checked) GestureTextIds.aptx_tip_checked else GestureTextIds.aptx_tip_unchecked)
        builder.show()

    }

    companion object {
        private const val TAG = "HomeFragment"

        /**
         * Puts type into the fragment arguments under "type", so the value is kept when the system
         * recreates the fragment.
         */
        fun newInstance(type: Int): TicpodSettingsFragment {
            val fragment = TicpodSettingsFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /*
    * refresh ota dot
    * */
    @SuppressLint("SetTextI18n")
    fun refreshOtaDot(){
        val isFirstFlash = Prefs.getBoolean(
            configActivity,
            "ticpod_service_fastpair",
            prefKeyFastPair,
            false
        )
        val downloadPath = downloadPath
        val hasFile = hasOtaFile(downloadPath)

        val updateResponse = configActivity.updateResponse
        // The installed version string is read from a file named by the device address plus
        // "_OTA".
        val version = FileUtils.readVersion(
            hostActivity,
            bluetoothDevice.address + "_OTA"
        )
        // Both values are parsed as hex. For example, update number "1A" (26) against stored
        // version "19" (25) shows the dot, while an equal or lower number hides it. A null
        // response hides the dot, and any string that cannot be parsed lands in the catch, which
        // hides it too.
        try {
            if (updateResponse != null && Integer.parseInt(
                    updateResponse.number,
                    16
                ) > Integer.parseInt(version, 16)
            ) {
                otaDot.visibility = View.VISIBLE
            } else {
                otaDot.visibility = View.GONE
            }
        } catch (e: NumberFormatException) {
            otaDot.visibility = View.GONE
        }
        // The version label appears only when the dot is hidden and the stored version is not "1".
        // For example, version "19" with no newer update shows "V19".
        if (otaDot.visibility == View.GONE && version != "1") {
            versionText.visibility = View.VISIBLE
            versionText.text = "V$version"
        } else {
            versionText.visibility = View.GONE
        }
    }

    /**
     * Re-reads the stored flags and the update dot each time the page becomes visible, so changes
     * made on sub-pages or by write callbacks show on return. Both refreshes touch lateinit views
     * that initViews binds.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        Logger.info(TAG, "onSupportVisible: ")
        refreshSwitchStates()
        refreshOtaDot()
    }

    /**
     * Binds every lateinit view field; reading any of those fields before this runs throws. When
     * isProModel is false, the quick-word, hot-word and head-control rows are hidden, and the
     * hot-word row gets no click listener.
     */
    private fun initViews(v: View) {
        val toolbar: Toolbar = v.findViewById(GestureViewIds.toolbar)
        setupToolbar(toolbar)
        setupNavigation(toolbar)
        titleText = v.findViewById(GestureViewIds.title_tv)
        quickWordLayout = v.findViewById(GestureViewIds.ll_quick_word)
        hotWordLayout = v.findViewById(GestureViewIds.ll_hot_word)
        headControlLayout = v.findViewById(GestureViewIds.ll_head_control)
        if (!isProModel) {
            quickWordLayout.visibility = View.GONE
            hotWordLayout.visibility = View.GONE
            headControlLayout.visibility = View.GONE
        }
        v.findViewById<FrameLayout>(GestureViewIds.fl_change_name).setOnClickListener(this)
        v.findViewById<FrameLayout>(GestureViewIds.fl_equalizer).setOnClickListener(this)
        v.findViewById<FrameLayout>(GestureViewIds.fl_scratch).setOnClickListener(this)
        v.findViewById<FrameLayout>(GestureViewIds.fl_battery).setOnClickListener(this)
        v.findViewById<FrameLayout>(GestureViewIds.fl_ota).setOnClickListener(this)

        v.findViewById<FrameLayout>(GestureViewIds.fl_hot_word).apply {
            if (isProModel) {
                // Inside apply, this is the FrameLayout, so the fragment is named explicitly as
                // the listener.
                setOnClickListener(this@TicpodSettingsFragment)
            } else {
                visibility = View.GONE
            }
        }

        v.findViewById<FrameLayout>(GestureViewIds.fl_posture).setOnClickListener(this)
        v.findViewById<FrameLayout>(GestureViewIds.fl_special).setOnClickListener(this)
        v.findViewById<FrameLayout>(GestureViewIds.fl_music).setOnClickListener(this)
        v.findViewById<FrameLayout>(GestureViewIds.fl_specification).setOnClickListener(this)
        v.findViewById<FrameLayout>(GestureViewIds.fl_guide).setOnClickListener(this)
        v.findViewById<FrameLayout>(GestureViewIds.fl_feedback).setOnClickListener(this)
        v.findViewById<FrameLayout>(GestureViewIds.fl_reset).setOnClickListener(this)
        unbindLayout = v.findViewById(GestureViewIds.fl_csr_release)
        unbindLayout.setOnClickListener(this)
        csrNameText = v.findViewById(GestureViewIds.tv_csr_name)
        equalizerText = v.findViewById(GestureViewIds.tv_csr_equalizer)
        val pushText: TextView = v.findViewById(GestureViewIds.tv_csr_push)
        hotwordText = v.findViewById(GestureViewIds.tv_csr_hotword)
        inearText = v.findViewById(GestureViewIds.tv_csr_inear)
        otaDot = v.findViewById(GestureViewIds.view_ota_dot)
        versionText = v.findViewById(GestureViewIds.tvTicpodVersion)

        quickWordSwitch = v.findViewById(GestureViewIds.sbQuicWord)
        quickWordLearnText = v.findViewById(GestureViewIds.tvQuickWordLearn)
        hotwordSwitch = v.findViewById(GestureViewIds.sbHotword)
        inearPlaySwitch = v.findViewById(GestureViewIds.sbInearPlay)
        headControlSwitch = v.findViewById(GestureViewIds.sbHeadControl)


        aptxSwitch = v.findViewById(GestureViewIds.sbAptX)
        quickWordLearnText.setOnClickListener(this)

        // These listeners fire on user toggles. refreshSwitchStates sets states with the NoEvent
        // setters, so loading stored values does not trigger writes.
        quickWordSwitch.setOnCheckedChangeListener(this)
        hotwordSwitch.setOnCheckedChangeListener(this)
        inearPlaySwitch.setOnCheckedChangeListener(this)
        headControlSwitch.setOnCheckedChangeListener(this)
        aptxSwitch.setOnCheckedChangeListener(this)
    }

    /*
    * download ota package
    * */
    private fun downloadOtaPackage(context: Context, downloadPath: String) {
        // The manager is initialised with the context before getInstance is called.
        DownloadManager.init(context)
        val downloadManager = DownloadManager.getInstance()
        val updateResponse = configActivity.updateResponse
        val task = downloadManager.newTask(updateResponse?.url)
        task.setTarget(downloadPath, true)
        task.addCallback(object : DownloadCallbackBase() {
            override fun onCompleted(task: DownloadTask?) {
                Logger.info(TAG, "completed: ${task?.filePath}")
                try {
                    FileUtils.unzip(File(task?.filePath), File(task?.path))
                } catch (e: IOException) {
                    Logger.warn(TAG, "unzip: $e")
                }
            }
        })
        task.start()
    }

    /**
     * The first tap builds the dialog; later taps show the cached one. Confirm reaches
     * recoverCsrSettings through mDialogListener.
     */
    private fun showConfirmUnpairDialog() {
        if (confirmDialog != null) {
            confirmDialog!!.show()
            return
        }
        val builder = CommonDialog.Builder(activity)
        builder.setTitle(GestureTextIds.csr_recover_title)
        builder.setMessage(GestureTextIds.csr_recover_message)
        builder.setPositiveButton(GestureTextIds.confirm, mDialogListener)
        builder.setNegativeButton(GestureTextIds.cancel, mDialogListener)
        confirmDialog = builder.create()
        builder.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(hostActivity, ColorRes.dialog_negative_text))
        confirmDialog?.show()
    }

    /**
     * Chooses the package folder from the device name. isPro is tested before isProPlus, so a name
     * matching both goes to PATH_DEFAULT, and any other name goes to PATH_OTHER.
     */
    private val downloadPath: String
        get() {
            val name = bluetoothDevice.name
            return when {
                DeviceNames.isPro(name) -> FileUtils.PATH_DEFAULT
                DeviceNames.isProPlus(name) -> FileUtils.PATH_NAMED
                else -> FileUtils.PATH_OTHER
            }
        }

    /**
     * Each key getter reads a key from configActivity on every access. Follow a setting by the key
     * that is returned, not by the getter name: this one returns keyHotword, prefKeyPosture
     * returns keyHeadControl, and prefKeyVersion returns keyQuickWord.
     */
    private val prefKeyHeadControlStatus: String
        get() = configActivity.keyHotword

    private val prefKeyInearStatus: String
        get() = configActivity.keyInear

    private val prefKeyPosture: String
        get() = configActivity.keyHeadControl

    /*
    * quick word switch
    * */
    private val prefKeyVersion: String
        get() = configActivity.keyQuickWord

    /**
     * Returns keyAptx. This flag drives aptxSwitch: the profile 7 success stores it, and
     * prefListener watches it.
     */
    private val prefKeyQuickWordLearn: String
        get() = configActivity.keyAptx

    private val prefKeyDeviceName: String
        get() = configActivity.keyName

    private val prefKeyEq: String
        get() = configActivity.keyEq

    private val prefKeyHotwordStatus: String
        get() = configActivity.keyAssistant

    private val prefKeyOtaStatus: String
        get() = configActivity.keyBeep

    private val prefKeyRelease: String
        get() = configActivity.keyGesture

    private val prefKeyFastPair: String
        get() = configActivity.keyDot

    /**
     * Read from configActivity on each access, so it always reflects the device the host activity
     * currently holds.
     */
    private val bluetoothDevice: BluetoothDevice
        get() = configActivity.bluetoothDevice

    override fun getLayoutId(): Int {
        return GestureLayouts.fragment_home
    }

    /**
     * Handles the result of a single write; profile selects how the outcome is handled. Each
     * method returns early when owner is null, so no fragment state is touched in that case.
     */
    class BleOperateCallback(
        target: TicpodSettingsFragment,
        private val profile: Int

    ) : BleCallbackBase<TicpodSettingsFragment>(target), BleCallback {
        override fun onOperateFailure(exception: BleException) {
            val fragment = owner ?: return
            Logger.debug(
                TAG,
                "operateFailure: profile: $profile, $exception"
            )
            // Profile 7 is the one the aptX switch passes. Its failure only shows a toast, posted
            // through the UI handler, and only for legacy device names. A failure on any other
            // profile calls reconnect instead.
            if (profile == 7) {
                val deviceName = fragment.bluetoothDevice.name
                if (FileUtils.isLegacyName(deviceName)) {
                    AppContext.getUIHandler().post {
                        ConfigActivity.showToast(
                            fragment.configActivity,
                            GestureTextIds.aptx_failure_tip,
                            null,
                            2,
                            null
                        )
                    }
                }
            } else {
                fragment.reconnect()
            }
        }

        override fun onWriteSuccess(service: Int, characteristic: Int, value: ByteArray?) {
            val fragment = owner ?: return
            val hex = HexUtils.toHex(value)
            Logger.debug(
                TAG,
                "onWriteSuccess: profile: $profile, $hex"
            )
            // A null or empty value returns here, before value[0] is read.
            if (value == null || value.isEmpty()) {
                return
            }
            // Each case turns the first byte into a flag. Profiles 0, 1, 4 and 7 treat 0x01 as on;
            // profiles 2 and 15 treat 0x04 as on. For example, the head-control switch writes 4
            // when checked and 8 when unchecked, so profile 2 stores true for 4 and false for 8.
            when (profile) {
                // Profile 0 comes from hotwordSwitch. Its flag goes under
                // prefKeyHeadControlStatus, which refreshSwitchStates reads back for hotwordSwitch
                // and hotwordText.
                0 -> {
                    val on = value[0].toInt() == 0x01
                    Prefs.putBoolean(
                        fragment.hostActivity,
                        "ticpod_service_fastpair",
                        fragment.prefKeyHeadControlStatus,
                        on
                    )
                }

                1 -> {
                    val on = value[0].toInt() == 0x01
                    Prefs.putBoolean(
                        fragment.configActivity,
                        "ticpod_service_fastpair",
                        fragment.prefKeyVersion,
                        on
                    )
                }

                2 -> {
                    val on = value[0].toInt() == 0x04
                    Prefs.putBoolean(
                        fragment.configActivity,
                        "ticpod_service_fastpair",
                        fragment.prefKeyPosture,
                        on
                    )
                }

                4 -> {
                    val on = value[0].toInt() == 0x01
                    Prefs.putBoolean(
                        fragment.hostActivity,
                        "ticpod_service_fastpair",
                        fragment.prefKeyInearStatus,
                        on
                    )
                }

                7 -> {
                    val on = value[0].toInt() == 0x01
                    Prefs.putBoolean(
                        fragment.hostActivity,
                        "ticpod_service_fastpair",
                        fragment.prefKeyQuickWordLearn,
                        on
                    )
                }

                15 -> {
                    val on = value[0].toInt() == 0x04
                    Prefs.putBoolean(
                        fragment.hostActivity,
                        "ticpod_service_fastpair",
                        fragment.prefKeyHotwordStatus,
                        on
                    )
                }

                // Profile 18 follows recoverCsrSettings. It releases the connector, resets this
                // device's stored settings, then finishes the host activity.
                18 -> {
                    fragment.configActivity.connector.release()
                    fragment.resetDevicePrefs(fragment.bluetoothDevice)
                    fragment.configActivity.finish()
                }
            }
        }
    }

    /**
     * While isBusy, the switch is flipped back without an event and nothing is written. Otherwise
     * each switch writes one byte to its own characteristic under the same service. The device is
     * fetched once, before dispatch, and the aptX block captures it.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView is SwitchButton) {
            if (isBusy) {
                buttonView.setCheckedImmediatelyNoEvent(!isChecked)
                return
            }
            val device = configActivity.connector.connectedDevice
            when (buttonView.id) {
                /*
                * quick word switch
                * */
                GestureViewIds.sbQuicWord ->
                    writeCharacteristic(
                        device,
                        "00008868-0000-1000-8000-00805f9b34fb",
                        "00008888-0000-1000-8000-00805f9b34fb",
                        if (isChecked) byteArrayOf(1) else byteArrayOf(0),
                        BleOperateCallback(this, 1)

                    )

                GestureViewIds.sbHotword ->
                    writeCharacteristic(
                        device,
                        "00008868-0000-1000-8000-00805f9b34fb",
                        "00008872-0000-1000-8000-00805f9b34fb",
                        if (isChecked) byteArrayOf(1) else byteArrayOf(0),
                        BleOperateCallback(this, 0)
                    )

                GestureViewIds.sbInearPlay ->
                    writeCharacteristic(
                        device,
                        "00008868-0000-1000-8000-00805f9b34fb",
                        "00008870-0000-1000-8000-00805f9b34fb",
                        if (isChecked) byteArrayOf(1) else byteArrayOf(0),
                        BleOperateCallback(this, 4)
                    )
                GestureViewIds.sbHeadControl -> {
                    writeCharacteristic(
                        device,
                        "00008868-0000-1000-8000-00805f9b34fb",
                        "00008878-0000-1000-8000-00805f9b34fb",
                        if (isChecked) byteArrayOf(4) else byteArrayOf(8),
                        BleOperateCallback(this, 2)
                    )
                }
                // The aptX switch is reverted at once. The write happens only after Confirm, using
                // the device and isChecked captured at toggle time.
                GestureViewIds.sbAptX -> {
                    buttonView.setCheckedImmediatelyNoEvent(!isChecked)
                    showConfirmSwitchDialog(
                        buttonView,
                        isChecked,
                        block = fun() {
                            // Inside this anonymous function, this still refers to the fragment,
                            // because the function has no receiver.
                            writeCharacteristic(
                                device,
                                "00008868-0000-1000-8000-00805f9b34fb",
                                "00008887-0000-1000-8000-00805f9b34fb",
                                if (isChecked) byteArrayOf(1) else byteArrayOf(0),
                                BleOperateCallback(this, 7)
                            )
                        })

                }
            }
        }
    }

    /**
     * Rows that open sub-pages or start an update check isBusy first. The specification, guide,
     * feedback, reset, delete and learn rows act regardless of isBusy.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            GestureViewIds.fl_change_name -> {
                if (!isBusy) {
                    val bundle = Bundle()
                    bundle.putString("params", deviceTitle)
                    // The rename page receives the current title, as stored by setDeviceTitle,
                    // plus the device type.
                    bundle.putInt("type", ticpodType)
                    openPage(ChangeNameFragment.newInstance(bundle), 2)
                }
            }

            GestureViewIds.fl_equalizer -> {
                if (!isBusy) {
                    openPage(EqualizerFragment.newInstance(ticpodType), 2)
                }
            }

            GestureViewIds.fl_scratch -> {
                if (!isBusy) {
                    openPage(ScratchFragment.newInstance(ticpodType), 2)
                }
            }

            GestureViewIds.fl_battery -> {
                if (!isBusy) {
                    openPage(BatteryFragment.newInstance(ticpodType), 2)
                }
            }

            GestureViewIds.fl_ota -> {
                if (!isBusy) {
                    // v is non-null here, because when(v?.id) only matches a non-null id.
                    startOtaUpdate(v!!.context)
                }
            }
            GestureViewIds.fl_hot_word -> {
                if (!isBusy) {
                    openPage(HotwordFragment.newInstance(ticpodType), 2)
                }
            }

            GestureViewIds.fl_special -> {
                if (!isBusy) {
                    openPage(SpecialFragment.newInstance(ticpodType), 2)
                }
            }

            GestureViewIds.fl_music -> {
                if (!isBusy) {
                    val fragment = if (isLegacyLayout) {
                        DoubleTapMusicFragment.newInstance(ticpodType)
                    } else {
                        LegacyFragment.newInstance(ticpodType)
                    }
                    openPage(fragment, 2)
                }
            }

            GestureViewIds.fl_specification -> {
                VasSonicActivity.launch(
                    hostActivity,
                    "https://activities.vendor.example/ticpods-free-oversea/specification-v2.html"
                )
            }

            GestureViewIds.fl_guide -> {
                VasSonicActivity.launch(
                    hostActivity,
                    "http://activities.vendor.example/vpa/ticpods2/pages/index.html"
                )
            }

            GestureViewIds.fl_feedback -> {
                // The feedback category string depends on isProModel.
                if (isProModel) {
                    requestFeedListWithPermission("ticpods2pro")
                } else {
                    requestFeedListWithPermission("ticpods2standard")
                }
            }

            GestureViewIds.fl_reset -> {
                showConfirmUnpairDialog()
            }

            GestureViewIds.fl_csr_release -> {
                onDeleteClicked()
            }

            // quick word learning page
            GestureViewIds.tvQuickWordLearn -> {
                openPage(OtaLauncher.newInstance(ticpodType), 2)
            }
        }
    }

    /**
     * Returns true when the directory holds at least one name ending in ".bin". listFiles returns
     * null for a missing or unreadable directory, which gives false.
     */
    private fun hasOtaFile(path: String): Boolean {
        val files = File(path).listFiles()
        return files != null && files.isNotEmpty() && files.any { it.name.endsWith(".bin") }
    }

    /**
     * Uses the first .bin file found in downloadPath. If there is none and the network is
     * available, a download starts. The update activity launches immediately in every case, with
     * existFile null when no file was found.
     */
    private fun startOtaUpdate(context: Context) {
        val downloadPath = downloadPath
        var existFile: File? = null
        var found = false
        val files = File(downloadPath).listFiles()
        if (files != null && files.isNotEmpty()) {
            for (file in files) {
                if (file.name.endsWith(".bin")) {
                    existFile = file
                    found = true
                    break
                }
            }
        }
        // no package on disk: fetch it
        if (!found && FeatureUtils.isNetworkAvailable(context)) {
            downloadOtaPackage(context, downloadPath)
        }
        Ticpod2OtaActivity.launchActivity(
            context,
            configActivity.updateResponse,
            existFile,
            bluetoothDevice,
            ticpodType
        )
        // prefKeyFastPair returns keyDot. That flag is cleared once the update page has been
        // launched.
        Prefs.putBoolean(context, "ticpod_service_fastpair", prefKeyFastPair, false)
    }

    /**
     * Shared by both dialog buttons. Positive sends the recover command before dismissing. Neither
     * button does anything if confirmDialog was never built.
     */
    private val mDialogListener =
        DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> if (confirmDialog != null) {
                    confirmDialog?.dismiss()
                }

                DialogInterface.BUTTON_POSITIVE -> if (confirmDialog != null) {
                    recoverCsrSettings()
                    confirmDialog?.dismiss()
                }
            }
        }

    /**
     * Runs inside hostActivity.run, so this is the activity used as Context, and fragment fields
     * need this@TicpodSettingsFragment. When no value is stored, the four feature switches default
     * to true and aptxSwitch defaults to false.
     */
    private fun refreshSwitchStates() = hostActivity.run {
        fun formatOnOff(isOn: Boolean): String = if (isOn) {
            resources.getString(GestureTextIds.ticpod_open)
        } else {
            resources.getString(GestureTextIds.ticpod_close)
        }
        val isQuickWorkSwitch =
            Prefs.getBoolean(this, "ticpod_service_fastpair", prefKeyVersion, true)
        val isHeadSwitch =
            Prefs.getBoolean(this, "ticpod_service_fastpair", prefKeyHeadControlStatus, true)
        val isInearSwitch =
            Prefs.getBoolean(this, "ticpod_service_fastpair", prefKeyInearStatus, true)
        val isPostureSwitch =
            Prefs.getBoolean(this, "ticpod_service_fastpair", prefKeyPosture, true)

        val isQuickWordLearnSwitch =
            Prefs.getBoolean(this, "ticpod_service_fastpair", prefKeyQuickWordLearn, false)
        val bytes =
            HexUtils.toBytes(Prefs.getString(this, "ticpod_service_fastpair", prefKeyEq, null))
        val deviceName = bluetoothDevice.name
        // The title comes from a byte code mapped from the device name, then is handed to
        // setDeviceTitle.
        val type = BaseBatteryDialog.mapper.toByteCode(deviceName)
        val deviceTitle = TicpodDeviceFragment.getDeviceTitle(this, bluetoothDevice, type)
        setDeviceTitle(deviceTitle)
        // Only the first stored byte is used, as the EQ index.
        if (bytes.isNotEmpty()) {
            this@TicpodSettingsFragment.eqState = bytes[0].toInt()
        }
        val eqStrings = this@TicpodSettingsFragment.eqStrings
        val length = eqStrings.size
        // Bounds check on the index. For example, with 5 labels an eqState of 7 leaves the label
        // unchanged, and so does any negative value.
        if (eqState >= 0 && length > eqState) {
            equalizerText.text = eqStrings[eqState]
        }
        hotwordText.text = formatOnOff(isHeadSwitch)
        inearText.text = formatOnOff(isInearSwitch)

        // The NoEvent setters keep onCheckedChanged from firing, which would otherwise write each
        // stored value back to the device.
        quickWordSwitch.setCheckedImmediatelyNoEvent(isQuickWorkSwitch)
        hotwordSwitch.setCheckedImmediatelyNoEvent(isHeadSwitch)
        inearPlaySwitch.setCheckedImmediatelyNoEvent(isInearSwitch)
        headControlSwitch.setCheckedImmediatelyNoEvent(isPostureSwitch)
        aptxSwitch.setCheckedImmediatelyNoEvent(isQuickWordLearnSwitch)
    }

    /**
     * deviceTitle is updated synchronously. Both text views are updated later, through a Runnable
     * posted to titleText's message queue.
     */
    private fun setDeviceTitle(title: String?) {
        deviceTitle = title
        titleText.post(Runnable {
            titleText.text = title
            csrNameText.text = title
        })
    }

    // send the recover command to the earbuds
    private fun recoverCsrSettings() {
        // The write's success is handled as profile 18, which releases the connection, resets
        // preferences and closes the activity.
        val device = configActivity.connector.connectedDevice
        writeCharacteristic(
            device,
            "00008868-0000-1000-8000-00805f9b34fb",
            "00008881-0000-1000-8000-00805f9b34fb",
            CsrCommands.CMD_RECOVER,
            BleOperateCallback(this, 18))
    }

    /**
     * An inner class, so it can reach bluetoothDevice, unbindLayout and configActivity. Only
     * BOND_NONE for the device being configured acts: after 1000 ms it hides the loading view and
     * finishes the activity. This completes the removeBond path started in showDeleteDialog, which
     * showed that loading view.
     */
    inner class BondStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == intent.action) {
                // The device extra is asserted non-null with !!, so a broadcast without it throws.
                val device =
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
                // The default of -1 matches none of the cases, so it is ignored.
                val state =
                    intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                Logger.info(TAG, "device name: ${device.name}")
                when (state) {
                    BluetoothDevice.BOND_NONE -> {
                        Logger.info(TAG, "BOND_NONE")
                        val localDevice = bluetoothDevice
                        // BluetoothDevice equality compares hardware addresses, so a bond change
                        // on any other device is ignored.
                        if (localDevice == device) {
                            unbindLayout.postDelayed({
                                hideLoading()
                                configActivity.finish()
                            }, 1000)
                        }
                    }

                    BluetoothDevice.BOND_BONDING -> Logger.info(TAG, "BOND_BONDING")
                    BluetoothDevice.BOND_BONDED -> Logger.info(TAG, "BOND_BONDED")
                }
            }
        }
    }

    /**
     * A single instance, registered in onCreate and unregistered in onDestroy on the same
     * activity.
     */
    private val bondReceiver = BondStateReceiver()

    /**
     * The rationale dialog lists the filtered permissions one per line. It cannot be cancelled, so
     * the user must choose positive, which calls execute, or negative, which calls cancel.
     */
    class PermissionRequestHandler : ConfirmationDialogContract<List<String>> {
        override fun showRationale(context: Context, permissions: List<String>, executable: Executable) {
            val filteredPermissions = PermissionFilter.filter(context, permissions)
            val joinedPermissions = TextUtils.join("\n", filteredPermissions)
            val requestMessage = context.getString(OtaStrings.permission_rationale_message, joinedPermissions)
            AlertDialog.Builder(context, ThemeRes.dialog_theme)
                .setCancelable(false)
                .setTitle(OtaStrings.permission_title)
                .setMessage(requestMessage)
                .setPositiveButton(OtaStrings.permission_positive) { dialog, which -> executable.execute() }
                .setNegativeButton(OtaStrings.permission_negative) { dialog, which -> executable.cancel() }
                .show()
        }
    }

    /**
     * Opens the feedback list for the given category together with the wwid from UserSession. The
     * NEW_TASK flag is added to the intent.
     */
    private fun openFeedSubList(type: String) {
        val intent = Intent(hostActivity, FeedSubListActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("type", type)
        intent.putExtra("wwid", UserSession.getWwid())
        startActivity(intent)
    }

    /**
     * Requests the default permission group. On grant, it posts the share text for this type on
     * the default EventBus, then opens the list. On denial, nothing happens.
     */
    private fun requestFeedListWithPermission(type: String) {
        val requestBuilder = PermissionUtils.newPermissionRequest(this)
        requestBuilder.build()
            .withPermissions(*PermissionFilter.Group.defaults)
            .withContract(PermissionRequestHandler())
            .onGranted(object :
                PermissionGrantListener<List<String>> {
                override fun onAction(permissions: List<String>) {
                    EventBus.getDefault().post(
                        ShareStrings.shareText(
                            hostActivity,
                            type
                        )
                    )
                    openFeedSubList(type)
                }
            })
            .onDenied(object :
                PermissionGrantListener<List<String>> {
                override fun onAction(permissions: List<String>) {
                }

            })
            .start()
    }

    /**
     * Logs the delete event, then picks a route. && binds tighter than ||, so the settings prompt
     * is shown for the first ROM type only on SDK Q or later, for the second ROM type on any SDK,
     * or for the one model string. For example, the first ROM type on SDK 28 falls through to
     * showDeleteDialog.
     */
    private fun onDeleteClicked() {
        TrackerDelegate.getInstance().logEvent(
            getModule(),
            "settings_delete",
            "settings",
            null,
            null
        )
        if (OSUtils.romType() == OSUtils.ROM_TYPE.EMUI
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            || OSUtils.romType() == OSUtils.ROM_TYPE.MIUI
            || "Pixel 4" == Build.MODEL
        ) {
            showBluetoothSettingsPrompt()
        } else {
            showDeleteDialog()
        }
    }

    /**
     * The positive button finishes configActivity, then opens the system Bluetooth settings
     * screen. Negative only dismisses the dialog.
     */
    private fun showBluetoothSettingsPrompt() {
        val builder = CommonDialog.Builder(configActivity)
        builder.setMessage(GestureTextIds.unpair_in_settings_message)
        builder.setPositiveButton(
            GestureTextIds.go_to_settings
        ) { dialog, _ ->
            dialog.dismiss()
            configActivity.finish()
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }
        builder.setNegativeButton(GestureTextIds.cancel) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * The message is formatted with one of two fixed model labels, chosen by isProPlus. If
     * removeBond returns false or throws, the flow falls back to showBluetoothSettingsPrompt. If
     * it returns true, a loading view is shown, and BondStateReceiver hides it once BOND_NONE
     * arrives for this device.
     */
    private fun showDeleteDialog() {
        val builder = CommonDialog.Builder(configActivity)
        builder.setTitle(GestureTextIds.delete_device_title)
        builder.setMessageText(
            getString(
                GestureTextIds.delete_device_message,
                if (DeviceNames.isProPlus(bluetoothDevice.name)) {
                    "TicPods 2 Pro+"
                } else {
                    "TicPods 2"
                }
            )
        )
        builder.setPositiveButton(
            GestureTextIds.confirm
        ) { dialog, _ ->
            val succeeded: Boolean = try {
                DeviceNames.removeBond(bluetoothDevice)
            } catch (e: Exception) {
                Logger.error(TAG, "showDeleteDialog: removeBond: ", e)
                false
            }
            if (!succeeded) {
                dialog.dismiss()
                showBluetoothSettingsPrompt()
            } else {
                dialog.dismiss()
                showLoading(getString(GestureTextIds.csr_setting_loading))
            }
        }
        builder.setNegativeButton(GestureTextIds.cancel) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * This string is passed as the module when onDeleteClicked logs its tracker event.
     */
    override fun getModule(): String {
        return "ticpods"
    }

    /**
     * Clears this device's stored settings. The name string keyed by address plus "_NAME" and the
     * EQ, release and OTA string keys are set to null. The in-ear, head-control and hotword status
     * flags are set to true, and the remaining flags to false. "_SWITCH_POSTURE_WAKEUP" is a fixed
     * literal key, not one taken from configActivity.
     */
    private fun resetDevicePrefs(device: BluetoothDevice) {
        Prefs.putString(
            hostActivity,
            "ticpod_service_fastpair",
            device.address + "_NAME",
            null
        )
        Prefs.putBoolean(
            hostActivity,
            "ticpod_service_fastpair",
            prefKeyDeviceName,
            false
        )
        Prefs.putBoolean(
            hostActivity,
            "ticpod_service_fastpair",
            prefKeyInearStatus,
            true
        )
        Prefs.putBoolean(
            hostActivity,
            "ticpod_service_fastpair",
            prefKeyHeadControlStatus,
            true
        )
        Prefs.putString(
            hostActivity,
            "ticpod_service_fastpair",
            prefKeyEq,
            null
        )
        Prefs.putString(
            hostActivity,
            "ticpod_service_fastpair",
            prefKeyRelease,
            null
        )
        Prefs.putString(
            hostActivity,
            "ticpod_service_fastpair",
            prefKeyOtaStatus,
            null
        )
        Prefs.putBoolean(
            hostActivity,
            "ticpod_service_fastpair",
            prefKeyPosture,
            false
        )
        Prefs.putBoolean(
            hostActivity,
            "ticpod_service_fastpair",
            prefKeyHotwordStatus,
            true
        )
        Prefs.putBoolean(
            hostActivity,
            "ticpod_service_fastpair",
            "_SWITCH_POSTURE_WAKEUP",
            false
        )
        Prefs.putBoolean(
            hostActivity,
            "ticpod_service_fastpair",
            prefKeyQuickWordLearn,
            false
        )
        Prefs.putBoolean(
            hostActivity,
            "ticpod_service_fastpair",
            prefKeyVersion,
            false
        )
    }

    /**
     * configActivity.initHelper runs before anything else here. eqStrings must load before
     * refreshSwitchStates indexes into them. The receiver is registered on configActivity, and
     * onDestroy unregisters it from the same activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configActivity.initHelper()
        eqStrings = resources.getStringArray(ResourceIds4.firstResId)
        Logger.info(TAG, "onCreate: ticpod type: $ticpodType")

        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        configActivity.registerReceiver(bondReceiver, filter)
        // This is null when the fragment has no context, in which case onResume and onPause skip
        // the listener.
        prefs = context?.getSharedPreferences("ticpod_service_fastpair", Context.MODE_PRIVATE)
    }

    /**
     * Reacts only to the aptX key, so a profile 7 success stored while the page is resumed updates
     * aptxSwitch without firing a new write.
     */
    private val prefListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
            Logger.debug(TAG, "onPreferenceChanged key = " + key)
            if (key == prefKeyQuickWordLearn) {
                aptxSwitch.setCheckedImmediatelyNoEvent(prefs.getBoolean(key, false))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onCreate.
        configActivity.unregisterReceiver(bondReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with registration in onResume, so the listener only runs while the fragment is
        // resumed.
        prefs?.unregisterOnSharedPreferenceChangeListener(prefListener)
    }

    override fun onResume() {
        super.onResume()
        prefs?.registerOnSharedPreferenceChangeListener(prefListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // super runs first, then initViews binds the lateinit views that the refresh methods and
        // listeners use.
        initViews(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
