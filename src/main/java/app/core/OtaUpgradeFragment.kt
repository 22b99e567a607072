/*
 * Drives a device firmware upgrade screen. It gets the firmware file, either by reusing
 * homeActivity.otaFile or by downloading it through fileLoader, then runs checkOtaSecurity three
 * seconds later and starts the upgrade through UpgradeManager. While the upgrade runs,
 * progressTicker reposts itself every second and turns elapsed time against totalOtaTime into a
 * percentage, and onProgress moves that clock forward at each forward stage change. Percentages
 * and remaining-time estimates flow through progressListener into the wave view, the percent text
 * and the collapsing top bar titles. The timing window (startTime, endTime) is mirrored into
 * homeActivity, so a recreated fragment continues the same estimates.
 */
package app.core

import androidx.core.content.ContextCompat
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.companion.aw.network.model.CheckUpdateResponse
import com.torsazo.ticpod.ui.widget.waveview.WaveView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState
import java.io.File
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import androidx.lifecycle.Observer

/**
 * 设备 OTA 升级流程界面。
 *
 * 负责安全检查、升级事件订阅、进度展示以及完成后的导航。
 */
class OtaUpgradeFragment : OtaToolbarFragment() {

    companion object {
        private const val TAG = "Ticpod2OtaActivity"

        /**
         * 工厂方法，创建升级页面实例。
         *
         * @param typeArg 类型参数，存入 arguments 的 "type"。
         */
        @JvmStatic
        fun newInstance(typeArg: Int): OtaUpgradeFragment {
            return OtaUpgradeFragment().apply {
                arguments = Bundle().apply { putInt("type", typeArg) }
            }
        }
    }

    /**
     * Resolved once at construction. onCreateView and onViewCreated use its getConnection() result
     * to choose between fetching the file through next() and restoring the upgrade UI.
     */
    private val gaiaPresenter: GaiaBlePresenter.GaiaLink = GaiaBlePresenter.getGaiaBlePresenter().getLink()


    // 当前固件文件加载器
    private var fileLoader: OtaFileLoader? = null

    // 计时与进度计算相关
    private var startTime = 0L
    /**
     * startTime and endTime bracket the latest gap between progress callbacks. markTimestamp
     * treats -1 as an empty slot to fill, and onCreate seeds both from homeActivity.
     */
    private var endTime = 0L
    /**
     * The percent at which updateRemainByPercent last accepted an estimate. A move of more than
     * 0.1 away from it resets the jump filter.
     */
    @Volatile
    private var lastPercent = 0.0
    /**
     * The integer counterpart used by updateRemainByIntPercent, with a reset threshold of more
     * than 1 point.
     */
    @Volatile
    private var lastIntPercent = 0
    /**
     * Expected total duration in milliseconds, set in startUpgrade from the file length. It is the
     * denominator of progressTicker's percent and the base for the stage offsets in onProgress.
     */
    private var totalOtaTime = 0

    /**
     * Wall-clock start of the upgrade. progressTicker and updateRemainTimeText measure elapsed
     * time from here.
     */
    private var upgradeStartTime = 0L
    /**
     * Offset that progressTicker adds to the current time. onProgress rewrites it at each forward
     * stage change so the ticker's percent restarts from a fixed fraction of totalOtaTime.
     */
    private var estimatedRemainTime = 0L

    /**
     * Obtained in onCreate. observeViewModel routes its three streams to onProgress, onError and
     * onComplete.
     */
    private var viewModel: UpgradeViewModel? = null

    private lateinit var topBar: QMUITopBar
    private lateinit var primaryTitle: TextView
    private lateinit var subTitle: TextView
    private lateinit var collapsingTopBarLayout: QMUICollapsingTopBarLayout
    private lateinit var qmuiLinearLayout: QMUILinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var connectionText: TextView
    private lateinit var loadingProgress: ProgressBar
    private lateinit var waveView: WaveView
    private lateinit var percentView: TextView
    private lateinit var percentSymbolView: TextView
    private lateinit var statusText: TextView

    private lateinit var timeRemainView: TextView
    /**
     * Created in onCreate and emptied of every pending callback in onDestroy, which also stops
     * progressTicker. mainHandler is never cleared in this class.
     */
    private var handler: Handler? = null
    private val mainHandler = Handler()
    private val argbEvaluator = ArgbEvaluator()
    /**
     * Exact percent values for which updateRemainTimeText skips the time text and lets
     * onPercentChanged show a finishing or estimating message. Matching uses exact Double
     * equality.
     */
    private val progressStops = listOf(99.9, 49.9, 50.0, 0.0)
    private val percentFormat = DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US)).apply {
        maximumFractionDigits = 1
        groupingSize = 0
        roundingMode = RoundingMode.FLOOR
    }

    /**
     * Last accepted estimate in milliseconds. Starting at Double.MAX_VALUE makes the first
     * estimate's increase negative, so that estimate is always accepted.
     */
    @Volatile
    private var lastEstimate = Double.MAX_VALUE
    /**
     * Last state seen by onProgress. onError reacts only when this is not ABORT, its starting
     * value.
     */
    private var upgradeState = UpgradeState.ABORT
    /**
     * startUpgrade multiplies this by 1000 and by the file length to get totalOtaTime in
     * milliseconds.
     */
    private val plusOtaBytesPerSecond = 0.0008346910439256162
    /**
     * Uses the default locale and at most one decimal, for the large percent text: 99.9 shows as
     * "99.9" and 12.0 as "12".
     */
    private val shortPercentFormat = DecimalFormat("0.#")

    /**
     * One-second loop that reposts itself, started by startUpgrade. It computes percent = (now +
     * estimatedRemainTime − upgradeStartTime) × 100 / totalOtaTime; with totalOtaTime 600000,
     * 150000 ms elapsed and a zero offset, percent is 25. The value is capped at 99.9, so only
     * onUpgradeComplete shows 100. The loop stops reposting once isUpgrading is false.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            // 升级中每秒按预估总时长推算进度
            if (isUpgrading) {
                var percent = (System.currentTimeMillis() + estimatedRemainTime - upgradeStartTime) * 100.0 / totalOtaTime
                Logger.log(TAG, "percent = $percent")
                if (percent >= 100) percent = 99.9
                // Both the Double and the Int callbacks receive the same computed value, through
                // the weak reference.
                progressListenerRef.get()?.onProgressChanged(percent)
                progressListenerRef.get()?.onIntProgressChanged(percent.toInt())
                handler?.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Held strongly by this field, so the WeakReference handed to homeActivity stays reachable
     * while the fragment lives. Its view changes are posted rather than applied directly.
     */
    private val progressListener: UpgradeProgressListener = object : UpgradeProgressListener {
        override fun onProgressChanged(d: Double) {
            // 进度变化时刷新 UI 并更新剩余时间
            if (homeActivity.intProgress.toDouble() == 0.0 || homeActivity.intProgress.toDouble() == 50.0) {
                updateRemainByPercent(d)
            }
            updatePercentText(d)
        }

        override fun onCheckFailed() {
            mainHandler.post {
                homeActivity.showBox2Dialog()
            }
        }

        // First sets the wave to 1000, the full value on the percent × 10 scale, and the text to
        // 100. One second later it hides the progress views and shows the UpgradeNavigator
        // fragment.
        override fun onUpgradeComplete() {
            waveView.post {
                waveView.setProgress(1000)
                percentView.text = 100.toString()
                timeRemainView.text = homeActivity.getString(OtaStrings.ota_time_remain, "0")
                refreshTitle()
            }
            topBar.postDelayed({
                waveView.stopWave()
                waveView.visibility = View.INVISIBLE
                percentView.visibility = View.INVISIBLE
                percentSymbolView.visibility = View.INVISIBLE
                statusText.setText(OtaStrings.ota_upgrade_finished)
                timeRemainView.visibility = View.INVISIBLE
                showFragment(UpgradeNavigator.newInstance(getTypeArg()))
            }, 1000)
        }

        // Restarts file preparation, which leads to another delayed security check.
        override fun onNextStep() {
            next()
        }

        override fun onUpgradeFailed() {
            mainHandler.post {
                homeActivity.showBox2Dialog()
            }
        }

        override fun onIntProgressChanged(i: Int) {
            if (i.toDouble() != 0.0 && i.toDouble() != 50.0) {
                updateRemainByIntPercent(i)
            }
        }
    }
    /**
     * Handed to homeActivity in onViewCreated and used by the ticker, onComplete and
     * onViewCreated.
     */
    private val progressListenerRef = WeakReference(progressListener)

    /**
     * On success the file is stored in homeActivity.otaFile and the security check is scheduled. A
     * download error shows a dialog only when no upgrade is running.
     */
    private val fileLoadCallback: OtaFileLoader.FileLoadListener = object : OtaFileLoader.FileLoadListener {
        override fun onFileLoaded(binFile: File) {
            Logger.logFormat(TAG, "loadIntentData: %s, length: %d", binFile.toString(), binFile.length())
            homeActivity.otaFile = binFile
            scheduleNextStep()
        }

        override fun onError() {
            Logger.log(TAG, "file download error, isUpgrading=$isUpgrading")
            if (!isUpgrading) mainHandler.post { homeActivity.showBox4Dialog() }
        }
    }

    /**
     * Set just before beginInitialisation and cleared by onComplete and onError. It gates the
     * ticker, onProgress, onError and the download error dialog.
     */
    private var isUpgrading = false

    @Suppress("SpellCheckingInspection")
    private fun bindViews(view: View) {
        val context = view.context
        val topBarSpacingPx = DensityUtils.dpToPx(16.0f)
        val topBarCenterView = View.inflate(context, OtaLayouts.layout_topbar_center, null)
        topBar = view.findViewById(OtaViewIds.topbar)
        recyclerView = view.findViewById(OtaViewIds.recyclerView)
        collapsingTopBarLayout = view.findViewById(OtaViewIds.collapsing_topbar_layout)
        qmuiLinearLayout = view.findViewById(OtaViewIds.qmuiLayout)

        val viewBackground = view.findViewById<View>(OtaViewIds.viewBackground)
        // Posted so that collapsingTopBarLayout has been laid out when the background is sized to
        // its height plus 16dp.
        viewBackground.post(SpacerHeightTask(viewBackground, this, topBarSpacingPx, topBarCenterView))

        connectionText = view.findViewById(OtaViewIds.tv_find_new_version_info)
        loadingProgress = view.findViewById(OtaViewIds.pbLoading)

        waveView = view.findViewById(OtaViewIds.waveView)
        percentView = view.findViewById(OtaViewIds.tvPercent)
        percentSymbolView = view.findViewById(OtaViewIds.tv_percent_symbol)
        statusText = view.findViewById(OtaViewIds.tvStatus)

        waveView.setShape(WaveView.Shape.CIRCLE)
        waveView.setFrontWaveColor(Color.parseColor("#990FC5B1"), Color.parseColor("#9973EEEB"))
        waveView.setBehindWaveColor(Color.parseColor("#992BBCC4"), Color.parseColor("#9973EEB4"))
        waveView.setBorderColor(Color.WHITE)
        waveView.setBorderWidth(DensityUtils.dpToPx(4.0f))
        waveView.setAnimationSpeed(100)
        waveView.setWaveVector(30f)
        waveView.setWaveOffset(100)
        waveView.setWaveStrong(80)
        waveView.setProgress(0)
        waveView.setHideText(true)

        timeRemainView = view.findViewById(OtaViewIds.tvTimeRemain)
        primaryTitle = topBarCenterView.findViewById(OtaViewIds.primaryTitle)
        subTitle = topBarCenterView.findViewById(OtaViewIds.subTitle)

        val expandedColor = ContextCompat.getColor(context, OtaColors.topbar_background)
        val targetColor = Color.parseColor("#70E5D7")

        StatusBarHelper.with(this).apply {
            statusBarColor(expandedColor)
            statusBarDarkFont(true, 0.2f)
            init()
        }

        val titleView = topBar.setTitle(OtaStrings.ota_title)
        topBar.setTitleGravity(Gravity.CENTER)
        topBar.setCenterView(topBarCenterView)
        collapsingTopBarLayout.setScrimAnimationDuration(100)
        // The scrim value, 0 to 255, becomes a blend fraction between expandedColor and
        // targetColor for the top bar and the status bar; 128 gives about a half blend. At 0 the
        // plain title returns. At 255 the status and percent titles replace it, but only if
        // statusText and timeRemainView both have text.
        collapsingTopBarLayout.setScrimUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Animated values that are not Int are ignored.
                val value = animation.animatedValue as? Int ?: return
                val alpha = value / 255F
                val color = argbEvaluator.evaluate(alpha, expandedColor, targetColor) as Int
                applyStatusBarColor(color)
                topBar.setBackgroundColor(color)
                when (value) {
                    0 -> {
                        primaryTitle.visibility = View.GONE
                        subTitle.visibility = View.GONE
                        titleView.visibility = View.VISIBLE
                        topBar.setBackgroundColor(expandedColor)
                        applyStatusBarColor(expandedColor)
                    }
                    255 -> {
                        if (!TextUtils.isEmpty(statusText.text) && !TextUtils.isEmpty(
                                timeRemainView.text
                            )
                        ) {
                            primaryTitle.visibility = View.VISIBLE
                            subTitle.visibility = View.VISIBLE
                            titleView.visibility = View.GONE
                        }
                        topBar.setBackgroundColor(targetColor)
                        applyStatusBarColor(targetColor)
                    }
                    else -> {}
                }
            }
        })

        layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        // Two rows: a notice and the changelog. A missing changelog shows as empty content.
        val listdata: MutableList<Pair<String, String>> = ArrayList()
        listdata.add(Pair(getString(OtaStrings.ota_notice_title), getString(OtaStrings.ota_notice_content)))
        val version = homeActivity.updateResponse?.changelog
        listdata.add(Pair(getString(OtaStrings.ota_changelog_title), version ?: ""))
        recyclerView.adapter = InfoAdapter(context, listdata, OtaLayouts.item_ota_info)
        qmuiLinearLayout.setRadius(topBarSpacingPx, 3)
    }

    private fun applyStatusBarColor(color: Int) {
        StatusBarHelper.with(this).apply {
            statusBarColor(color)
            init()
        }
    }

    /**
     * The stored file is reused only when it exists and is non-empty. Otherwise a download starts,
     * and its result reaches fileLoadCallback, which schedules the same next step.
     */
    private fun prepareOtaFile() {
        val binFile = homeActivity.otaFile
        if (binFile == null || !binFile.exists() || binFile.length() == 0L) {
            val type = homeActivity.getDeviceOtaType()
            fileLoader?.download(homeActivity.updateResponse, type, homeActivity.targetDevice)
        } else {
            scheduleNextStep()
        }
    }

    /**
     * Returns 0 when isDeviceReady() is true or every check passes, and 1 when there is no paired
     * device. Otherwise each later failing check overwrites errType, so the last failure wins: a
     * device that is not charging and has power 20 yields 4, not 2.
     */
    private fun checkOtaSecurity(): Int {
        var errType = 0
        if (!isDeviceReady()) {
            val portable = homeActivity.pairDevice
            if (portable == null) {
                errType = 1
                Logger.log(TAG, "checkOtaSecurity: $errType")
                return errType
            }
            if (!portable.isCharging) errType = 2
            val device = portable.classicDevice2
            // errType 3 when the device address equals this fixed literal.
            if ("00:00:00:00:00:00" == device.address) errType = 3
            if (portable.power1 < 30 || portable.power2 < 30) errType = 4
            Logger.log(TAG, "checkOtaSecurity: $errType")
        }
        return errType
    }

    /**
     * Code 4 gets its own dialog, separate from codes 1 to 3; any other code does nothing.
     */
    private fun handleSecurityCheck() {
        when (val errType = checkOtaSecurity()) {
            0 -> startUpgrade()
            1, 2, 3 -> homeActivity.showBox2Dialog()
            4 -> homeActivity.showBox1Dialog()
        }
    }

    /**
     * Reached only for progressStops values. 99.9 and 49.9 show the finishing text after a 2 s
     * delay; 50.0 and 0.0 show the estimating text at once.
     */
    private fun onPercentChanged(percent: Double) {
        if (percent == 99.9 || percent == 49.9)
            timeRemainView.postDelayed({ timeRemainView.setText(OtaStrings.ota_finishing) }, 2000)
        if (percent == 50.0 || percent == 0.0)
            timeRemainView.setText(OtaStrings.ota_estimating)
        refreshTitle()
    }

    /**
     * Each call marks a timestamp, so endTime − startTime is the gap since the previous event. The
     * estimate is a 480 s baseline reduced by percent, starting from half in the second stage,
     * plus twice the gap × (1000 − 10 × percent). For example, in the first stage with percent 20
     * and a gap of 2 ms: 432000 + 3200 = 435200 ms.
     */
    private fun updateRemainByPercent(percent: Double) {
        markTimestamp()
        if (startTime != -1L && endTime != -1L) {
            var remainTimeMillis = (endTime - startTime).toDouble()
            remainTimeMillis *= 1000 - (10 * percent)

            var estimateMillis = if (homeActivity.isSecondStage)
                480L * 1000 * (0.5 - 0.01 * percent * 0.5)
            else
                480L * 1000 * (1 - 0.01 * percent * 0.5)
            estimateMillis += remainTimeMillis * 2

            // 过滤剩余时间的突增抖动
            if (abs(percent - lastPercent) > 0.1) lastEstimate = estimateMillis
            val increase = (estimateMillis - lastEstimate) / 60000
            if (increase > 0.2) return
            else {
                lastEstimate = estimateMillis
                lastPercent = percent
            }

            updateRemainTimeText(estimateMillis, percent)
        }
    }

    /**
     * Same scheme as updateRemainByPercent, but the gap is multiplied by (100 − percent) and the
     * reset threshold is 1 point. For example, in the second stage with percent 60 and a 1000 ms
     * gap: 96000 + 80000 = 176000 ms.
     */
    private fun updateRemainByIntPercent(percent: Int) {
        markTimestamp()
        if (startTime != -1L && endTime != -1L) {
            var remainTimeMillis = endTime - startTime
            remainTimeMillis *= (100 - percent).toLong()

            var estimateMillis = if (homeActivity.isSecondStage)
                480L * 1000 * (0.5 - 0.01 * percent * 0.5)
            else
                480L * 1000 * (1 - 0.01 * percent * 0.5)
            estimateMillis += remainTimeMillis * 2.0

            // 过滤剩余时间的突增抖动
            if (abs(percent - lastIntPercent) > 1) lastEstimate = estimateMillis
            val increase = (estimateMillis - lastEstimate) / 60000
            if (increase > 0.2) return
            else {
                lastEstimate = estimateMillis
                lastIntPercent = percent
            }

            updateRemainTimeText(estimateMillis, percent.toDouble())
        }
    }

    private fun showUpgradingViews() {
        connectionText.visibility = View.INVISIBLE
        loadingProgress.visibility = View.INVISIBLE
        waveView.visibility = View.VISIBLE
        percentView.visibility = View.VISIBLE
        percentSymbolView.visibility = View.VISIBLE
        statusText.setText(OtaStrings.ota_upgrading)
        refreshTitle()
    }

    /**
     * Fills startTime first, then endTime, and afterwards slides the window so the old end becomes
     * the new start. Each value is copied to homeActivity, where onCreate reads it back.
     */
    private fun markTimestamp() {
        when {
            startTime == -1L -> startTime = System.currentTimeMillis().also { homeActivity.startTime = it }

            endTime == -1L -> endTime = System.currentTimeMillis().also { homeActivity.firstEventTime = it }

            else -> {
                startTime = endTime
                endTime = System.currentTimeMillis()
                homeActivity.startTime = startTime
                homeActivity.firstEventTime = endTime
            }
        }
    }

    /**
     * Clearing isUpgrading and removing the ticker keeps any further tick from posting a percent
     * after the 100 display.
     */
    private fun onComplete(done: Boolean) {
        Logger.log(TAG, "onComplete $done")
        isUpgrading = false
        handler?.removeCallbacks(progressTicker)
        progressListenerRef.get()?.onUpgradeComplete()
    }

    /**
     * Ignored unless an upgrade is running and the last state is not ABORT. The dialog is posted
     * on handler, which onDestroy clears.
     */
    private fun onError(r: UpgradeErrorInfo) {
        Logger.log(TAG, "onError ${r.type}, ${r.code}, isUpgrading=$isUpgrading, currentState==${upgradeState}")
        if (isUpgrading && upgradeState != UpgradeState.ABORT) {
            isUpgrading = false
            handler?.removeCallbacks(progressTicker)
            handler?.post { homeActivity.showBox2Dialog() }
        }
    }

    /**
     * Uses a 3 s delay on topBar, so bindViews must already have assigned it.
     */
    private fun scheduleNextStep() {
        if (homeActivity.isUpgradeSucceeded) return // 升级成功后, 不再执行升级安全性检查
        topBar.postDelayed({ handleSecurityCheck() }, 3000L)
    }

    /**
     * message must name an UpgradeState constant, because valueOf throws on anything else. Only
     * the listed forward transitions move the ticker offset and repost the ticker at once; any
     * other sequence just records the new state.
     */
    private fun onProgress(p: UpgradeProgressData) {
        Logger.log(TAG, "onProgress isUpgrading=$isUpgrading, isUploading=${p.isUploading}, message=${p.message}")
        if (isUpgrading && !TextUtils.isEmpty(p.message)) {
            val newState = UpgradeState.valueOf(p.message!!)
            var changedToHigh = false

            val currentTimeMillis = System.currentTimeMillis()
            when (newState) {
                UpgradeState.UPLOAD -> if (upgradeState == UpgradeState.INITIALISATION) {
                    changedToHigh = true
                    // At currentTimeMillis, now + offset − upgradeStartTime equals totalOtaTime ×
                    // the factor. The ticker therefore jumps to that fraction whatever time has
                    // actually elapsed.
                    estimatedRemainTime = (totalOtaTime * 0.07211538461538461).toLong() + upgradeStartTime - currentTimeMillis
                }

                UpgradeState.VALIDATION -> if (upgradeState == UpgradeState.UPLOAD) {
                    changedToHigh = true
                    estimatedRemainTime = (totalOtaTime * 0.8485576923076923).toLong() + upgradeStartTime - currentTimeMillis
                }

                UpgradeState.REBOOT -> if (upgradeState == UpgradeState.VALIDATION) {
                    changedToHigh = true
                    estimatedRemainTime = (totalOtaTime * 0.9975961538461539).toLong() + upgradeStartTime - currentTimeMillis
                }

                UpgradeState.INITIALISATION -> if (upgradeState == UpgradeState.REBOOT) {
                    changedToHigh = true
                    estimatedRemainTime = (totalOtaTime * 0.9987980769230769).toLong() + upgradeStartTime - currentTimeMillis
                }

                UpgradeState.VERIFICATION -> if (upgradeState == UpgradeState.INITIALISATION) {
                    changedToHigh = true
                    estimatedRemainTime = (totalOtaTime * 0.9993990384615384).toLong() + upgradeStartTime - currentTimeMillis
                }

                else -> {
                }
            }
            upgradeState = newState
            if (changedToHigh) {
                // Removed before posting so that only one ticker loop runs.
                handler?.removeCallbacks(progressTicker)
                handler?.post(progressTicker)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshTitle() {
        primaryTitle.text = "${statusText.text} ${percentView.text}%"
        subTitle.text = timeRemainView.text
    }

    /**
     * Maps device-reported progress onto halves: 0 to 50 in the first stage and 50 to 100 in the
     * second. deviceProgress 40 gives 20.0 in the first stage and 70.0 in the second.
     */
    private fun resetProgressFromDevice() {
        val deviceProgress = homeActivity.lastReportedProgress
        val percent = if (homeActivity.isSecondStage)
            percentFormat.format(0.5 * deviceProgress + 50).toDouble()
        else
            percentFormat.format(0.5 * deviceProgress).toDouble()
        updatePercentText(percent)
        waveView.startWave()
        updateRemainByIntPercent(homeActivity.intProgress)
    }

    /**
     * The upgrading UI is shown even when isDeviceReady() is false, but only then are totalOtaTime
     * computed, the ticker started and the file URI passed to UpgradeManager. isUpgrading is set
     * before beginInitialisation so onProgress does not discard the early events.
     */
    private fun startUpgrade() {
        Logger.log(TAG, "startUpgrade...")
        prepareUpgradeUi()
        if (isDeviceReady()) {
            val otaFile = homeActivity.otaFile
            Logger.log(TAG, "plusOtaBytesPerSecond = $plusOtaBytesPerSecond")
            Logger.log(TAG, "otaFileLength=${otaFile.length()}")
            totalOtaTime = (plusOtaBytesPerSecond * 1000 * otaFile.length()).toInt()
            Logger.log(TAG, "plusOtaTotalTime=$totalOtaTime")
            upgradeStartTime = System.currentTimeMillis()
            handler?.post(progressTicker)

            val uri = Uri.fromFile(otaFile)
            isUpgrading = true
            UpgradeManager.getInstance()?.beginInitialisation(AppContext.getContext(), uri)
        }
    }

    /**
     * onViewCreated also calls this when the connection already reports an upgrade, to restore the
     * UI without starting again.
     */
    private fun prepareUpgradeUi() {
        showUpgradingViews()
        resetProgressFromDevice()
        homeActivity.onUpgradeRequested()
    }

    /**
     * Bound to viewLifecycleOwner, so the observers stop with the view.
     */
    private fun observeViewModel() {
        viewModel?.observe(
            viewLifecycleOwner,
            object : Observer<UpgradeProgressData> { override fun onChanged(value: UpgradeProgressData) { onProgress(value) } },
            object : Observer<UpgradeErrorInfo> { override fun onChanged(value: UpgradeErrorInfo) { onError(value) } },
            object : Observer<Boolean> { override fun onChanged(value: Boolean) { onComplete(value) } },
        )
    }

    /**
     * The estimate is clamped to at least 0.1 minute. When isDeviceReady() is true, the shown time
     * is totalOtaTime minus elapsed time, floored at 0.01 minute: 300000 total with 120000 ms
     * elapsed shows 3.0. The wave uses percent × 10, so 99.9 maps to 999.
     */
    private fun updateRemainTimeText(estimatedTime: Double, percent: Double) {
        var newDoubleRemainMinutes = estimatedTime / 60000
        if (newDoubleRemainMinutes < 0.1) newDoubleRemainMinutes = 0.1

        val newRemainTime = percentFormat.format(newDoubleRemainMinutes)
        timeRemainView.post {
            if (progressStops.contains(percent)) {
                onPercentChanged(percent)
                return@post
            }
            if (isDeviceReady()) {
                val remain = max(
                    0.01,
                    (totalOtaTime - (System.currentTimeMillis() - upgradeStartTime)) / 60000.0
                )
                timeRemainView.text = homeActivity.getString(OtaStrings.ota_time_remain, percentFormat.format(remain))
            } else timeRemainView.text = homeActivity.getString(OtaStrings.ota_time_remain, newRemainTime)
            refreshTitle()
        }

        // 更新进度条
        percentView.post { waveView.setProgress((percent * 10).toInt()) }
    }

    /**
     * Posted so the text and the titles change together on the view's thread.
     */
    private fun updatePercentText(progress: Double) {
        percentView.post {
            percentView.text = shortPercentFormat.format(progress)
            refreshTitle()
        }
    }

    /**
     * Entry point for onNextStep and the start-up paths. It leads to file preparation and then the
     * delayed security check.
     */
    fun next() {
        Logger.log(TAG, "next: ")
        prepareOtaFile()
    }

    /**
     * Passed to OtaFileLoader so update responses are ignored.
     */
    object NoOpUpdateCallback : OtaFileLoader.UpdateResponseListener {
        override fun onUpdateResponse(response: CheckUpdateResponse) = Unit
    }

    class InfoAdapter(context: Context, items: List<Pair<String, String>>, layout: Int) :
        BaseRecyclerAdapter<Pair<String, String>>(context, items, layout) {
        override fun convert(viewHolder: CommonViewHolder, layout: Int, position: Int, p: Pair<String, String>) {
            viewHolder.setText(OtaViewIds.tv_item_title, p.first)
            viewHolder.setText(OtaViewIds.tv_item_content, p.second)
        }
    }

    /**
     * Reads fragment.collapsingTopBarLayout, so it must run after bindViews has assigned it.
     */
    class SpacerHeightTask(
        private val backgroundView: View,
        private val fragment: OtaUpgradeFragment,
        private val extraHeight: Int,
        private val centerView: View,
    ) : Runnable {
        override fun run() {
            val params = backgroundView.layoutParams
            params.height = fragment.collapsingTopBarLayout.height + extraHeight
            backgroundView.layoutParams = params
            backgroundView.visibility = View.VISIBLE
        }
    }

    /**
     * Restores the timing window from homeActivity so a recreated fragment continues the same
     * interval. The handler created here is the one onDestroy clears.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviderFactory.of(this).get(UpgradeViewModel::class.java)

        fileLoader = OtaFileLoader(homeActivity, NoOpUpdateCallback, fileLoadCallback)
        startTime = homeActivity.startTime
        endTime = homeActivity.firstEventTime
        handler = Handler()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(OtaLayouts.fragment_ota_upgrade, container, false)
        observeViewModel()
        rootView.post {
            // A connected or upgrading device is handled in onViewCreated.
            val hb = gaiaPresenter.getConnection()
            // next() runs here only when isDeviceReady() is true, there is no connection, or the
            // connection is neither connected nor upgrading.
            if (isDeviceReady() || hb == null || (!hb.isConnected() && !hb.isUpgrading())) this.next()
        }
        return rootView
    }

    /**
     * removeCallbacksAndMessages(null) drops the ticker and any dialog posted by onError.
     */
    override fun onDestroy() {
        super.onDestroy()
        fileLoader?.release()
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * After the views are bound, the listener reference goes to homeActivity. When isDeviceReady()
     * is false, an idle connected link calls next() and an upgrading link restores the progress
     * UI. An upgrade that already succeeded goes straight to the completion display and
     * navigation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        homeActivity.setPresenterRef(
            progressListenerRef,
        )
        if (!isDeviceReady()) {
            val hb = gaiaPresenter.getConnection()
            if (hb != null) {
                if (hb.isConnected() && !hb.isUpgrading())
                    next()
                else if (hb.isUpgrading())
                    prepareUpgradeUi()
            }
        }
        if (homeActivity.isUpgradeSucceeded) {
            showUpgradingViews()
            progressListenerRef.get()?.onUpgradeComplete()
        }
    }
}
