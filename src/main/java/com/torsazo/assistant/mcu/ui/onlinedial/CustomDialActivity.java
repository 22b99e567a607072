/*
 * Lets the user customize a watch dial and send it to a connected watch. The user can pick a
 * background image from the gallery or the camera, crop it to the device screen size, and choose a
 * font color from a grid of twelve. Each image or color change runs a DialDataTask in the
 * background. The task builds the dial bytes with DialDataHelper, then parses them back into parts
 * that are merged into baseBitmap for the preview. startSync marks the dial status CustomDial and
 * prepares DialSyncManager. Once the activity is the Bluetooth service's online-dial listener,
 * onDialStatus forwards statuses to statusHandler; status 1 builds dialData if it is empty and
 * sends it packed with baseBitmap, while sync progress and EventBus connection events drive the
 * sync button.
 */
package com.torsazo.assistant.mcu.ui.onlinedial;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torsazo.companion.aw.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yc.pedometer.dial.OnlineDialUtil;
import com.yc.pedometer.sdk.BluetoothLeService;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import com.torsazo.assistant.ui.base.BaseActivity;
import app.core.BleServiceHelper;
import app.core.ConnectTips;
import app.core.ConnectionEvent;
import app.core.DeviceState;
import app.core.DialBitmapUtil;
import app.core.DialDataHelper;
import app.core.DialPart;
import app.core.DialStatusListener;
import app.core.DialSyncManager;
import org.greenrobot.eventbus.EventBus;
import app.core.FontColorAdapter;
import app.core.Logger;
import rx.Observable;
import app.core.PicSourceDialog;
import org.greenrobot.eventbus.Subscribe;

public class CustomDialActivity extends BaseActivity
        implements DialStatusListener {
    /**
     * False after resetToDefault and true once a font color is picked; both dial builders receive
     * it together with fontColor.
     */
    public boolean hasCustomColor;

    /**
     * Created while the activity is constructed on the main thread, so statuses posted from
     * onDialStatus are handled here on that thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Status 1 is the point where the dial bytes are actually built if needed and
                // sent.
                case 1:
                    Logger.log("CustomDialActivity", "Custom准备发送表盘数据");
                    // 连接断开
                    if (!DeviceState.getInstance(CustomDialActivity.this).isConnected()) {
                        // While disconnected nothing is sent; the sync button is made usable again.
                        resetSyncButton(0L);
                        return;
                    }
                    // If no DialDataTask has filled dialData yet (at first open, or after
                    // resetToDefault empties it), it is built here synchronously on the main
                    // thread from the same inputs the task uses.
                    if (dialData == null || dialData.length == 0) {
                        if (getPathStatus(CustomDialActivity.this) == 1) {
                            dialData = DialDataHelper.getInstance().buildDialDataFromPath(getDialPath(CustomDialActivity.this), //表盘路径
                                    getScreenWidth(CustomDialActivity.this), getScreenHeight(CustomDialActivity.this),//屏幕宽高
                                    0,
                                    getCustomBitmap(CustomDialActivity.this),//自定义的背景图片
                                    hasCustomColor,//是否自定义颜色
                                    getFontColor(CustomDialActivity.this));//如果自定义颜色，要传的颜色值
                        } else {
                            dialData = DialDataHelper.getInstance().buildDefaultDialData(CustomDialActivity.this
                                    , getScreenWidth(CustomDialActivity.this), getScreenHeight(CustomDialActivity.this), 0, getCustomBitmap(CustomDialActivity.this), hasCustomColor, getFontColor(CustomDialActivity.this));

                        }
                    }

                    // Nothing is sent unless there are dial bytes and a base bitmap; packDialData
                    // also receives the path status and path so it can tell where the dial came
                    // from.
                    if (dialData != null && dialData.length > 0 && getBaseBitmap(CustomDialActivity.this) != null) {
                        DialSyncManager.getInstance(CustomDialActivity.this).sendDialData(DialBitmapUtil.getInstance().packDialData(CustomDialActivity.this, dialData, getBaseBitmap(CustomDialActivity.this), getPathStatus(CustomDialActivity.this), getDialPath(CustomDialActivity.this)));
                    }
                    break;
                // Statuses 2, 3, 4 and 0 are logged: send succeeded, checksum failed, dial
                // data too large, and watch dial config received. On success the sync button is
                // driven by the progress listener; 3 and 4 make it clickable again.
                case 2:
                    Logger.log("CustomDialActivity", "Custom发送完成，成功");
                    break;
                case 3:
                    Logger.log("CustomDialActivity", "Custom发送完成，校验失败");
                    resetSyncButton(0L);
                    break;
                case 4:
                    Logger.log("CustomDialActivity", "Custom发送完成，表盘数据太大");
                    resetSyncButton(0L);

                    break;
                case 0:
                    Logger.log("CustomDialActivity", "Custom获取手环的表盘配置ok");
                    break;
            }
        }
    };
    @BindView(R.id.sync_watch)
    public TextView sync_watch;
    @BindView(com.torsazo.companion.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.mergeBitmap)
    public RoundedImageView mergeBitmap;
    @BindView(R.id.xxListView)
    public GridView xxListView;
    @BindView(R.id.dial_select_pic)
    public ImageView dial_select_pic;
    @BindView(R.id.dial_reset)
    public ImageView dial_reset;
    /**
     * Color resource ids, not color values; a grid position indexes this array and onColorSelected
     * resolves the actual color.
     */
    public int[] fontColors = {
            R.color.dialFontColor0,
            R.color.dialFontColor1,
            R.color.dialFontColor2,
            R.color.dialFontColor3,
            R.color.dialFontColor4,
            R.color.dialFontColor5,
            R.color.dialFontColor6,
            R.color.dialFontColor7,
            R.color.dialFontColor8,
            R.color.dialFontColor9,
            R.color.dialFontColor10,
            R.color.dialFontColor11
    };
    /**
     * Highlighted grid position; reset to 0, which matches the dialFontColor0 that resetToDefault
     * puts back into fontColor.
     */
    public int selectedColorIndex = 0;
    public FontColorAdapter colorAdapter;
    /**
     * Filled from the intent in onCreate; pathStatus 1 means dial assets are loaded from dialPath,
     * any other value uses the built-in default dial.
     */
    public String dialPath = "";
    public int pathStatus = 0;
    /**
     * "2" selects the round layout: an oval preview, and custom bitmaps cut round by toRoundDial.
     */
    public String dialType = "2";  //表盘类型
    public Bitmap baseBitmap = null;   //底图
    public Bitmap customBitmap = null; //自定义图片
    /**
     * Overwritten by resetToDefault during onCreate, so this initial value is never sent.
     */
    public int fontColor = 0xffffff;   //字体颜色
    /**
     * Built dial bytes; an empty array means "not built yet" and makes status 1 build them on
     * demand.
     */
    public byte[] dialData = new byte[0];
    /**
     * Build generation: each DialDataTask copies it when created, and resetToDefault increments it
     * so older tasks drop their results.
     */
    private int dialBuildId;
    /**
     * Camera output target; onActivityResult rebuilds a file Uri for the same file instead of
     * reading this field.
     */
    public Uri photoUri;

    @OnClick({R.id.dial_select_pic, R.id.dial_reset, R.id.sync_watch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dial_select_pic:
                showPicSourceDialog();
                break;
            case R.id.dial_reset:
                resetToDefault();
                break;
            case R.id.sync_watch:
                OnlineDialUtil.log("点击了syncWathch");
                // The activity becomes the service's dial listener even when disconnected; in that
                // case only the connection tip is shown and no sync starts.
                BluetoothLeService service = BleServiceHelper.getInstance(this).getService();
                if (service != null) {
                    service.setOnlineDialListener(this);
                }
                if (!DeviceState.getInstance(this).isConnected()) {
                    ConnectTips.show(1, this);
                    return;
                }
                startSync();
                break;
        }
    }

    /**
     * Does nothing when the bar already shows p. At 100 the button shows the finish text and, one
     * second later, resetSyncButton makes it clickable again. startSync disables it; it is also
     * re-enabled when a send fails or the watch disconnects.
     */
    private void updateSyncProgress(int p) {
        // Skipping equal values also keeps a repeated report of 100 from scheduling a second
        // one-second reset timer.
        if (progressBar.getProgress() != p) {
            if (p == 0) {
                sync_watch.setTextColor(Color.BLACK);
            } else if (p == 100) {
                sync_watch.setText(getString(R.string.sync_finish));
                sync_watch.setTextColor(getResources().getColor(R.color.white));
                // The timer emits 0L on the main thread, and resetSyncButton ignores its argument.
                Observable.timer(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> resetSyncButton(aLong));
            }
            progressBar.setProgress(p);
        }
    }

    /**
     * Only the label and clickability are restored; the progress bar keeps its value and
     * visibility.
     */
    private void resetSyncButton(Long aLong) {
        sync_watch.setText(getString(R.string.sync_wathch));
        sync_watch.setClickable(true);
    }

    /**
     * Example: tapping the third cell (position 2) highlights it, resolves dialFontColor2 and
     * starts a background rebuild through applyFontColor.
     */
    private void onColorSelected(AdapterView<?> adapterView, View view, int position, long l) {
        selectedColorIndex = position;
        colorAdapter.setSelectedPosition(selectedColorIndex);
        final int selectColor = getResources().getColor(fontColors[position]);
        applyFontColor(selectColor);
    }

    /**
     * Request code 100 routes the picked image Uri to startCrop in onActivityResult.
     */
    private void pickFromGallery(DialogInterface dialog, int which) {
        final Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 100);
        dialog.dismiss();
    }

    /**
     * The camera writes to dial_bg.png at the external storage root; from Android N a FileProvider
     * content Uri is used, because file Uris may no longer be passed to other apps there. With no
     * mounted storage the dialog just closes.
     */
    private void captureFromCamera(DialogInterface dialog, int which) {
        if (isSdCardMounted()) {
            File photoFile = new File(Environment.getExternalStorageDirectory(), "dial_bg.png");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileProvider", photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(cameraIntent, 101);
        }
        dialog.dismiss();
    }

    /**
     * The merged parts become the new baseBitmap, which status 1 sends with the dial bytes, and
     * the preview shows it through DialBitmapUtil.scale.
     */
    public final void showMergedPreview(ArrayList<DialPart> dialPackages) {
        baseBitmap = DialBitmapUtil.getInstance().mergeParts(dialPackages);
        mergeBitmap.setImageBitmap(DialBitmapUtil.getInstance().scale(baseBitmap, 2, 2));
    }

    public final void resetToDefault() {
        selectedColorIndex = 0;
        colorAdapter.setSelectedPosition(selectedColorIndex);
        // Both bitmaps come from dialPath when pathStatus is 1, otherwise from the default dial;
        // the custom bitmap is cut round only for type "2".
        if (pathStatus == 1) {
            if (dialType.equals("2")) {
                customBitmap = DialBitmapUtil.getInstance().toRoundDial(DialDataHelper.getInstance().loadCustomBitmap(dialPath));
            } else {
                customBitmap = DialDataHelper.getInstance().loadCustomBitmap(dialPath);
            }
            baseBitmap = DialDataHelper.getInstance().loadBaseBitmap(dialPath);
        } else {
            if (dialType.equals("2")) {
                customBitmap = DialBitmapUtil.getInstance().toRoundDial(DialDataHelper.getInstance().loadDefaultCustomBitmap(this));
            } else {
                customBitmap = DialDataHelper.getInstance().loadDefaultCustomBitmap(this);
            }
            baseBitmap = DialDataHelper.getInstance().loadDefaultBaseBitmap(this); //默认表盘
        }
        fontColor = getResources().getColor(R.color.dialFontColor0);
        hasCustomColor = false;
        // Emptied so the next status-1 send rebuilds from the reset state. A DialDataTask started
        // before this reset discards its result when it finishes.
        dialBuildId++;
        dialData = new byte[0];
        // No DialDataTask is started here; the dial bytes are rebuilt when status 1 arrives.
        mergeBitmap.setImageBitmap(DialBitmapUtil.getInstance().scale(baseBitmap, 2, 2));
    }

    public final void showPicSourceDialog() {
        PicSourceDialog.Builder builder = new PicSourceDialog.Builder(CustomDialActivity.this);
        builder.setOnGalleryClick(((dialog, which) -> pickFromGallery(dialog, which)));
        builder.setOnCameraClick(((dialog, which) -> captureFromCamera(dialog, which)));
        builder.setOnCancelClick((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Reads the device screen size again so the crop's aspect ratio and output size match it; a
     * 240x240 screen gives a square crop requested at 240x240. The cropper returns with request
     * code 203.
     */
    public final void startCrop(Uri uri) {
        screenWidth = DeviceState.getInstance(this).getScreenWidth();
        screenHeight = DeviceState.getInstance(this).getScreenHeight();
        CropImage.ActivityBuilder cropImage = CropImage.activity(uri);
        cropImage.setGuidelines(CropImageView.Guidelines.ON);
        cropImage.setAspectRatio(screenWidth, screenHeight);
        cropImage.setRequestedSize(screenWidth, screenHeight);
        cropImage.setFixAspectRatio(true);
        cropImage.start(this);
    }

    /**
     * Setting CustomDial makes onDialStatus forward statuses to statusHandler. The button stays
     * disabled until progress reaches 100, a send fails or the watch disconnects.
     */
    public final void startSync() {
        OnlineDialUtil.getInstance().setDialStatus(OnlineDialUtil.DialStatus.CustomDial);
        sync_watch.setClickable(false);
        sync_watch.setText(getString(R.string.syncing));
        progressBar.setVisibility(View.VISIBLE);
        OnlineDialUtil.log("Custom下载完成，开始同步");
        DialSyncManager.getInstance(this).prepareSync();

        DialSyncManager.getInstance(this).setOnProgressListener(p -> updateSyncProgress(p));
    }

    @Override
    public void onDialStatus(int status) {
        // startSync sets CustomDial, so statuses arriving while another dial mode is set are
        // dropped here.
        if (OnlineDialUtil.getInstance().getDialStatus() == OnlineDialUtil.DialStatus.CustomDial) {
            Logger.log("CustomDialActivity", "CustomonlineDialStatus status =" + status);
            statusHandler.sendEmptyMessage(status);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_dial;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getModule() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("CustomDialActivity", "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Every result except a cancel is handled, by request code.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) { //系统图库获取图片
                case 100:
                    startCrop(data.getData());
                    break;
                case 101:  //系统相机获取照片
                    if (isSdCardMounted()) {
                        // Cropping reads the same dial_bg.png the camera intent was asked to
                        // write.
                        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "dial_bg.png"));
                        startCrop(uri);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.find_no_sdcard), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 203: //自定义图片裁剪返回
                    CropImageView.CropResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    Log.i("sss", "自定义裁剪工具  result=" + result + ",resultUri=" + resultUri);
                    if (resultUri == null) {
                        return;
                    }
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // RGB_565 decodes at two bytes per pixel with no alpha channel.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bm = BitmapFactory.decodeFile(resultUri.getPath(), opt);
                    Log.i("sss", "自定义裁剪工具  bm.getWidth()=" + bm.getWidth() + "*" + bm.getHeight());
                    // The crop is applied only if it decodes to exactly the stored screen size;
                    // for example 240x240 on a 240x240 screen passes, and any other size is
                    // silently dropped.
                    if (bm.getWidth() == screenWidth && bm.getHeight() == screenHeight) {
                        applyCustomBitmap(bm);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The round cut for type "2" matches what resetToDefault does, then the dial bytes are rebuilt
     * in the background.
     */
    public final void applyCustomBitmap(Bitmap bm) {
        if (dialType.equals("2")) {
            customBitmap = DialBitmapUtil.getInstance().toRoundDial(bm);
        } else {
            customBitmap = bm;
        }
        new DialDataTask().execute();
    }

    public final void applyFontColor(int color) {
        fontColor = color;
        hasCustomColor = true;
        // AsyncTask.execute runs tasks one after another by default, so after quick successive
        // picks the last task's result is the one kept.
        new DialDataTask().execute();
    }

    public final boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; read-only or absent storage returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dial_custom);
        Intent i = getIntent();
        // The extras must be read before resetToDefault, which relies on dialType, dialPath and
        // pathStatus.
        dialType = i.getStringExtra("dial_type_key");
        dialPath = i.getStringExtra("dial_path_sd_key");
        pathStatus = i.getIntExtra("dial_path_where_key", 0);
        Logger.logFormat("CustomDialActivity", "dialType=%s, pathStatus=%s, ,folderDial=%s", dialType, pathStatus, dialPath);
        if (dialType.equals("2")) {
            mergeBitmap.setOval(true);
        } else {
            mergeBitmap.setOval(false);
        }
        // The adapter must exist before resetToDefault, which calls
        // colorAdapter.setSelectedPosition.
        colorAdapter = new FontColorAdapter(this, fontColors);
        xxListView.setAdapter(colorAdapter);
        colorAdapter.setSelectedPosition(selectedColorIndex);
        resetToDefault();
        xxListView.setOnItemClickListener((adapterView, view, position, id) -> onColorSelected(adapterView, view, position, id));
        // Registered last and unregistered in onDestroy, so watch receives connection events only
        // while the activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Both listeners are cleared so later dial statuses and progress reports no longer reach
        // this destroyed activity.
        BluetoothLeService service = BleServiceHelper.getInstance(this).getService();
        if (service != null) {
            service.setOnlineDialListener(null);
        }
        DialSyncManager.getInstance(this).setOnProgressListener(null);
    }

    /**
     * Static accessors give the handler and DialDataTask field access by instance; the setters
     * return the value they assign.
     */
    public static int setScreenWidth(CustomDialActivity c, int screenWidth) {
        return c.screenWidth = screenWidth;
    }

    public static int setScreenHeight(CustomDialActivity c, int screenHeight) {
        return c.screenHeight = screenHeight;
    }

    public static byte[] getDialData(CustomDialActivity c) {
        return c.dialData;
    }

    public static byte[] setDialData(CustomDialActivity c, byte[] data) {
        return c.dialData = data;
    }

    public static int getPathStatus(CustomDialActivity c) {
        return c.pathStatus;
    }

    public static String getDialPath(CustomDialActivity c) {
        return c.dialPath;
    }

    public static int getScreenWidth(CustomDialActivity c) {
        return c.screenWidth;
    }

    public static int getScreenHeight(CustomDialActivity c) {
        return c.screenHeight;
    }

    public static Bitmap getCustomBitmap(CustomDialActivity c) {
        return c.customBitmap;
    }

    public static boolean hasCustomColor(CustomDialActivity c) {
        return c.hasCustomColor;
    }

    public static int getFontColor(CustomDialActivity c) {
        return c.fontColor;
    }

    public static Bitmap getBaseBitmap(CustomDialActivity c) {
        return c.baseBitmap;
    }

    public static void showMergedBitmap(CustomDialActivity c, ArrayList bitmap) {
        c.showMergedPreview(bitmap);
    }

    /**
     * Stays 240x240 until startCrop or a DialDataTask reads the device size; a status-1 build in
     * the handler uses whatever is stored.
     */
    public int screenWidth = 240;
    public int screenHeight = 240;

    /**
     * Builds dial bytes from the current custom bitmap, font color and path status off the main
     * thread, then publishes them and refreshes the preview on the main thread.
     */
    public class DialDataTask extends AsyncTask<byte[], Integer, byte[]> {
        public byte[] result = new byte[0];
        /**
         * Initialized when the task object is created on the main thread, so it holds the
         * generation in force when the change was made.
         */
        private final int buildId = dialBuildId;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public byte[] doInBackground(byte[]... bytes) {
            long startTime = System.currentTimeMillis();
            // The screen size is refreshed before building, so the bytes match the device reported
            // now.
            setScreenWidth(CustomDialActivity.this, DeviceState.getInstance(CustomDialActivity.this).getScreenWidth());
            setScreenHeight(CustomDialActivity.this, DeviceState.getInstance(CustomDialActivity.this).getScreenHeight());
            if (getPathStatus(CustomDialActivity.this) == 1) {
                result = DialDataHelper.getInstance().buildDialDataFromPath(getDialPath(CustomDialActivity.this), //表盘路径
                        getScreenWidth(CustomDialActivity.this), getScreenHeight(CustomDialActivity.this),//屏幕宽高
                        0,
                        getCustomBitmap(CustomDialActivity.this),//自定义的背景图片
                        hasCustomColor(CustomDialActivity.this),//是否自定义颜色
                        getFontColor(CustomDialActivity.this));//如果自定义颜色，要传的颜色值
            } else {
                result = DialDataHelper.getInstance().buildDefaultDialData(CustomDialActivity.this
                        , getScreenWidth(CustomDialActivity.this), getScreenHeight(CustomDialActivity.this), 0, getCustomBitmap(CustomDialActivity.this), hasCustomColor(CustomDialActivity.this), getFontColor(CustomDialActivity.this));
            }
            DialBitmapUtil.log(" 耗时" + (System.currentTimeMillis() - startTime) + " 豪秒");
            return result;
        }

        @Override
        public void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // A reset since creation bumped dialBuildId, so this result belongs to discarded
            // settings and is ignored.
            if (buildId != dialBuildId) {
                return;
            }
            setDialData(CustomDialActivity.this, bytes);
            // The preview is made from the built bytes parsed back into parts, so it shows the
            // data that would be sent.
            showMergedBitmap(CustomDialActivity.this, DialDataHelper.getInstance().parseDialParts(CustomDialActivity.this, getDialData(CustomDialActivity.this)));
        }
    }

    @Subscribe
    public void watch(ConnectionEvent message) {
        Logger.log("CustomDialActivity", "表盘对话框收到断开连接1");
        if (message != null && message.state == ConnectionEvent.STATE_DISCONNECTED) {
            sync_watch.setText(getString(R.string.have_not_connect_ble));
            sync_watch.setClickable(true);
        } else if (message != null && message.state == ConnectionEvent.STATE_CONNECTED) {
            sync_watch.setText(getString(R.string.sync_wathch));
        }
    }
}
