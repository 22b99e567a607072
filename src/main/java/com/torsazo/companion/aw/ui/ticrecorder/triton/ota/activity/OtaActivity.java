/*
 * Shows firmware update status for the first recorder in TicRecorderDeviceManager and drives the
 * download and device sync through the OtaManager singleton. initData reads the device's firmware
 * version and id and asks OtaViewModel to check for a newer version. onVersionLoaded then switches
 * the screen between the loading, error, no-update and upgrade views. Download progress arrives
 * through onProgress, while OtaManager posts numbered messages to UpdateHandler to change the
 * button and text. After a successful sync the activity rescans over BLE, waits for a CONNECTED
 * status in otaListener, then reports success and closes.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ota.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.companion.aw.R;
import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.entity.BluetoothStatus;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.appcompat.app.AppCompatActivity;
import app.core.BleRecorderManager;
import app.core.Logger;
import app.core.OtaManager;
import app.core.OtaViewModel;
import app.core.ThreadMetricsListener;
import app.core.TicRecorderDeviceManager;
import app.core.VersionInfo;
import app.core.ViewModelProviderFactory;
import com.google.gson.Gson;

/**
 * Receives download progress as OtaManager's ProgressListener; the public view fields are filled
 * in initView.
 */
public class OtaActivity extends AppCompatActivity implements OtaManager.ProgressListener {

    private static final String TAG = "OtaActivity";
    public Button upgradeButton;
    public TextView updateContentText;
    public TextView packageSizeText;
    public RelativeLayout newVersionLayout;
    public RelativeLayout noUpdateLayout;
    public TextView networkErrorView;
    public TextView versionText;
    public ProgressBar progressBar;
    public ProgressBar loadingBar;

    public OtaManager otaManager;

    public OtaViewModel viewModel;

    /**
     * viewState holds one of these four values, and updateViewVisibility shows the matching view;
     * it starts at loading.
     */
    private static final int STATE_TYPE_LOADING = 1;
    private static final int STATE_TYPE_ERROR = 2;
    private static final int STATE_TYPE_NO_UPDATE = 3;
    private static final int STATE_TYPE_UPGRADE = 4;
    public int viewState = STATE_TYPE_LOADING;

    // 下载地址
    public String downloadUrl;
    /**
     * Set together with downloadUrl only when the server returns a url; onUpgradeClicked passes
     * both to the download.
     */
    public String remoteVersion;
    // 设备序列号
    public String serialNumber;

    /**
     * Created in initData and handed to OtaManager, which posts its status messages here;
     * onDestroy clears its queue so delayed runnables do not run after the activity is gone.
     */
    public UpdateHandler updateHandler;

    public static void start(Context context) {
        Intent intent = new Intent(context, OtaActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_ota);

        // initView must run first, because initData creates the handler with loadingBar and the
        // version observer writes into the views found there.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages and delayed runnables, including the 2 s rescan and success
        // callbacks, and unregisters the status listener that message 104 may have added.
        updateHandler.removeCallbacksAndMessages(null);
        BleRecorderManager
                .getInstance()
                .removeBtStatusListener(otaListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The OtaManager singleton is released whenever the screen leaves the foreground, not only
        // on destroy.
        releaseOtaManager();
    }

    public final void initView() {

        findViewById(R.id.back).setOnClickListener(this::onBackClicked);


        updateContentText = findViewById(R.id.tv_update_content);
        updateContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Claims the touch stream from the parent on down and move, so dragging scrolls the text
        // instead of the enclosing layout, and gives it back on up. Returning false lets the
        // TextView's own scrolling still handle the event.
        updateContentText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        loadingBar = findViewById(R.id.upgrade_loading_progress_bar);
        noUpdateLayout = findViewById(R.id.rl_no_need_update);
        newVersionLayout = findViewById(R.id.rl_has_new_version);
        networkErrorView = findViewById(R.id.tv_network_error);
        upgradeButton = findViewById(R.id.btn_upgrade);
        versionText = findViewById(R.id.tv_version_number);
        packageSizeText = findViewById(R.id.tv_version_package_size);
        progressBar = findViewById(R.id.upgrade_progress_bar);

        upgradeButton.setOnClickListener(this::onUpgradeClicked);

        //默认是加载页面
        updateViewVisibility();
    }


    public final void initData() {
        // Built on the main thread, so the messages OtaManager posts are handled there and may
        // touch views.
        updateHandler = new UpdateHandler(this, loadingBar);
        otaManager = OtaManager.getInstance();
        otaManager.setHandler(updateHandler);
        otaManager.setProgressListener(this);

        // Only the first registered device is checked; with none, no version check is started.
        if (TicRecorderDeviceManager.getInstance().getDevices() != null
                && TicRecorderDeviceManager.getInstance().getDevices().size() > 0) {
            Bundle bundle = TicRecorderDeviceManager.getInstance().getDevices().get(0).getBundle();
            BleDevice bleDevice = bundle.getParcelable("params");
            // The class [^(0-9)] strips everything except digits and parentheses, so a firmware
            // string such as V1.2.3 becomes 123 before parseInt.
            Matcher matcher = Pattern.compile("[^(0-9)]").matcher(bleDevice.getFirmwareVersion());
            int versionNumber = Integer.parseInt(
                    matcher.replaceAll("").trim());
            serialNumber = bleDevice.getDeviceId();
            Logger.info(TAG, "versionNumber:%d,serialNumber:%s", versionNumber, serialNumber);

            viewModel = ViewModelProviderFactory.of(this)
                    .get(OtaViewModel.class);
            viewModel.checkVersion(versionNumber, serialNumber);
        }


        // The observer is tied to this activity's lifecycle, so onVersionLoaded runs only while
        // the activity is started.
        viewModel.getVersionInfo().observe(this, this::onVersionLoaded);
    }


    private void onBackClicked(View view) {
        finish();
    }

    private void onUpgradeClicked(View view) {
        // Taps are ignored until a version with a download url has loaded.
        if (!TextUtils.isEmpty(downloadUrl)) {
            startDownload(downloadUrl, remoteVersion);
            upgradeButton.setText(R.string.ota_status_downloading);
        }
    }

    /**
     * A null result means the check failed and shows the error view. An empty url means the device
     * is current. Otherwise the url and version are kept for the upgrade button.
     */
    private void onVersionLoaded(VersionInfo info) {
        if (info == null) {
            viewState = STATE_TYPE_ERROR;
            updateViewVisibility();
            return;
        }
        if (TextUtils.isEmpty(info.url)) {
            viewState = STATE_TYPE_NO_UPDATE;
        } else {
            viewState = STATE_TYPE_UPGRADE;
            downloadUrl = info.url;
            remoteVersion = info.version;
        }
        // remoteVersion is only assigned on the upgrade path, so in the no-update case it keeps
        // whatever it held before.
        versionText.setText(remoteVersion);
        packageSizeText.setText(getString(R.string.update_size, getReadableSize(info.size)));
        if (!TextUtils.isEmpty(info.description)) {
            updateContentText.setText(info.description);
        }
        updateViewVisibility();

        Logger.debug(TAG, new Gson().toJson(info));
        Logger.info(TAG, "remoteVersionNum:%d,serialNumber:%s", info.number, serialNumber);
    }

    public void startDownload(String url, String version) {
        otaManager.download(url, version);
    }

    @Override
    public void onProgress(long current, long length, boolean starting) {
        //下载进度
        int progress = (int) (100 * current / length);
        // The bar is made visible on any early callback from 0 to 10 percent, not on a single
        // first call.
        if (progress <= 10) {//开始下载时，显示进度条
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
        //更新按钮文字
        upgradeButton.setText(String.format(Locale.getDefault(), "已经下载:%d", progress));
        // At 100 percent the download is done and the screen moves to the sync phase: the bar is
        // hidden and the spinner shown.
        if (progress >= 100) {
            upgradeButton.setText(R.string.sync_during_subtitle);
            progressBar.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    public void releaseOtaManager() {
        otaManager.release();
    }

    public final String getReadableSize(long size) {
        // Converts bytes to megabytes with two decimals in a fixed locale, so the decimal
        // separator is always a dot; 1572864 gives 1.50M.
        return String.format(Locale.US, "%.2fM", size / (1024f * 1024f));
    }

    /**
     * Each case shows one view and hides the other three, so exactly one of the four is visible;
     * an unknown state leaves visibility untouched.
     */
    public final void updateViewVisibility() {
        switch (viewState) {
            case STATE_TYPE_LOADING:
                loadingBar.setVisibility(View.VISIBLE);
                noUpdateLayout.setVisibility(View.GONE);
                newVersionLayout.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.GONE);
                break;
            case STATE_TYPE_ERROR:
                networkErrorView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                noUpdateLayout.setVisibility(View.GONE);
                newVersionLayout.setVisibility(View.GONE);
                break;
            case STATE_TYPE_NO_UPDATE:
                noUpdateLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                newVersionLayout.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.GONE);
                break;
            case STATE_TYPE_UPGRADE:
                newVersionLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                noUpdateLayout.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A static nested class that holds the activity weakly, so queued messages do not keep a
     * finished activity in memory.
     */
    public static class UpdateHandler extends Handler {
        public final WeakReference<OtaActivity> activityRef;

        public UpdateHandler(OtaActivity activity, ProgressBar progressBar) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OtaActivity activity = activityRef.get();

            // The codes come from OtaManager. 101 sets the button text from msg.obj and 102
            // appends a line to the content text. 103 and 106 re-enable the button after a failed
            // sync or download, and 105 disables it while downloading. 107 marks sync preparation,
            // and 104 handles a finished sync.
            switch (msg.what) {
                case 101:
                    activity.upgradeButton.setText((String) msg.obj);
                    break;
                case 102:
                    String message = (String) msg.obj;
                    activity.updateContentText.setText(String.format(Locale.getDefault(), "%s\n%s", activity.updateContentText.getText(), message));
                    break;
                case 103:
                    activity.updateContentText.setText("同步失败，请点击重新同步");
                    activity.upgradeButton.setText("重新同步");
                    activity.upgradeButton.setEnabled(true);
                    break;
                case 104:
                    activity.upgradeButton.setText("同步成功");
                    // After 2 s the device is expected to have restarted, so otaListener is
                    // registered and a BLE scan starts to reconnect; the success screen follows
                    // from otaListener.
                    postDelayed(() -> {
                        activity.upgradeButton.setText("设备重启，重连中");
                        BleRecorderManager.getInstance().addBtStatusListener(activity.otaListener);
                        BleRecorderManager.getInstance().startScanBle();
                    }, 2_000);
                    break;
                case 105:
                    activity.upgradeButton.setEnabled(false);
                    activity.upgradeButton.setText("下载中");
                    break;
                case 106:
                    activity.upgradeButton.setEnabled(true);
                    activity.upgradeButton.setText("下载失败，点击重新下载");
                    break;
                case 107:
                    activity.upgradeButton.setText("同步准备中");
                    break;
            }
        }
    }


    /**
     * Only onEnd acts: a CONNECTED code after the post-sync rescan means the device came back.
     */
    public final ThreadMetricsListener otaListener = new ThreadMetricsListener() {

        @Override
        public void onStart(int battery) {

        }

        @Override
        public void onRange(long used, long total, long remaining) {

        }

        @Override
        public void onEnd(int code) {
            if (code == BluetoothStatus.CONNECTED.getStatus()) {
                // Posted through updateHandler so that onDestroy's removeCallbacksAndMessages
                // cancels it.
                updateHandler.postDelayed(() -> showUpgradeSuccess(), 2_000);
            }
        }
    };


    /**
     * finish runs right away, so the text set here is only visible while the activity closes.
     */
    private void showUpgradeSuccess() {
        loadingBar.setVisibility(View.GONE);
        upgradeButton.setText("升级成功，即将退出页面");
        finish();
    }
}
