/*
 * Reads a QR code from the camera or from an image picked from the album, and takes the text after
 * "bind_code=" as a bind code. The view model checks the code, and its LiveData results start the
 * next screen or show a dialog. Camera scanning stops once a valid code is read, and it starts
 * again on resume or when a failure dialog closes. Permission results either open the picker or
 * restart the screen. A true value from SessionManager's observer closes the screen.
 */
package com.torsazo.tickids.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.wear.companion.setup.qr.view.QRCodeReaderView;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import app.core.AlbumPicker;
import app.core.Analytics;
import app.core.AppContext;
import org.greenrobot.eventbus.EventBus;
import app.core.SessionManager;
import app.core.BaseActivity;
import app.core.BindRecordsEvent;
import app.core.BindViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.PermissionChecker;
import androidx.core.app.ActivityCompat;
import app.core.QrCodeDecoder;
import app.core.ResIds;
import app.core.ResLayouts;
import app.core.ResStrings;
import app.core.TipDialog;
import app.core.ViewModelProviderFactory;
import app.core.WatchDeviceManager;

/**
 * The observer interface is for SessionManager updates. onClick is implemented with an empty body.
 */
public class ScanCodeActivity extends BaseActivity implements Observer, QRCodeReaderView.OnQRCodeReadListener, View.OnClickListener {

  /**
   * Request codes used to tell apart the album pick and the two permission prompts in the result
   * callbacks.
   */
  private static final int REQUEST_CODE_SELECT_IMAGE = 101;
  private static final int REQUEST_CODE_CAMERA_PERMISSION = 10;
  private static final int REQUEST_CODE_STORAGE_PERMISSION = 11;

  public QRCodeReaderView qrReaderView;
  public BindViewModel viewModel;
  public String bindCode;
  public NezhaBindProto.BindRecord bindRecord;
  /**
   * True only while a decoded code is being handled. onResume uses it to decide whether to
   * re-enable the camera.
   */
  public boolean scanning = false;

  @Override
  public int getLayoutId() {
    return ResLayouts.scanCode;
  }

  /**
   * Wires the back, album and manual-entry buttons. The generic onClick is not used for them.
   */
  public final void initView() {
    findViewById(ResIds.back).setOnClickListener(this::onBackClick);
    findViewById(ResIds.rightButton).setOnClickListener(this::onAlbumClick);
    findViewById(ResIds.addManually).setOnClickListener(this::onManualClick);
  }

  private void onBackClick(View view) {
    finish();
  }

  /**
   * Logs the album click. It opens the picker only if storage permission is already held, and
   * otherwise the picker opens from onRequestPermissionsResult once the permission is granted.
   */
  private void onAlbumClick(View view) {
    Analytics.getInstance().trackClick(getModule(), "album", getPageName(), null);
    if (checkStoragePermission()) {
      AlbumPicker.pickImage(this, REQUEST_CODE_SELECT_IMAGE);
    }
  }

  private void onManualClick(View view) {
    Intent intent = new Intent(this, AddManullyActivity.class);
    startActivity(intent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Handles only a successful album pick that carries data. Other results and request codes are
    // passed to the superclass alone.
    if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_IMAGE && data != null) {
      Uri imageUri = data.getData();
      try {
        Bitmap image = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        // The decoded text goes through the same path as a camera read. An empty or unreadable
        // result ends in the invalid-code toast.
        String code = QrCodeDecoder.decode(image);
        onQRCodeRead(code, null, null);
        //处理相册的结果
      } catch (IOException e) {
        e.printStackTrace();
        Toast.makeText(this, getString(ResStrings.imageReadFailed), Toast.LENGTH_SHORT).show();
      }

    }
  }

  /**
   * Sets up the view model before initView and the observers, because both the click handlers and
   * the observers use it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = ViewModelProviderFactory.of(this).get(BindViewModel.class);
    initView();
    if (getPageTracker() != null) {
      getPageTracker().onCreate(getPageName());
    }
    // The camera reader is connected only when permission is already held. Otherwise the
    // permission prompt is shown, and a grant restarts the activity.
    if (checkCameraPermission()) {
      qrReaderView = findViewById(ResIds.qrReaderView);
      qrReaderView.setOnQRCodeReadListener(this);
    }
    // Registers for SessionManager updates handled in update(). onDestroy removes the
    // registration.
    SessionManager.getInstance().addObserver(this);
    viewModel.getBindCheckResult().observe(this, this::onBindCheckResult);
    viewModel.getBindRecords().observe(this, this::onBindRecordsLoaded);
    viewModel.getBindRecord().observe(this, this::onBindRecordReceived);
  }

  /**
   * Stops the camera, ends page tracking and detaches from SessionManager, so that no scan or
   * session update reaches the destroyed screen.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (qrReaderView != null) {
      qrReaderView.setCanScan(false);
    }
    if (getPageTracker() != null) {
      getPageTracker().onDestroy(getPageName());
    }
    SessionManager.getInstance().deleteObserver(this);
    scanning = false;
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getPageTracker() != null) {
      getPageTracker().onHide(getPageName());
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // A storage grant opens the album straight away, finishing the tap that asked for the
    // permission.
    if (requestCode == REQUEST_CODE_STORAGE_PERMISSION
        && permissions.length > 0
        && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        AlbumPicker.pickImage(this, REQUEST_CODE_SELECT_IMAGE);
      }
    }

    if (requestCode == REQUEST_CODE_CAMERA_PERMISSION
        && permissions.length > 0
        && Manifest.permission.CAMERA.equals(permissions[0])) {
      // A camera grant recreates the screen with no transition animation, so that the new onCreate
      // sees the permission and connects the reader.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        finish();//杀掉activity
        overridePendingTransition(0, 0);
        startActivity(new Intent(this, ScanCodeActivity.class));
      }
    }
  }

  @Override
  public void onQRCodeRead(String text, byte[] points, Camera.Parameters parameters) {
    // Text without "bind_code=" shows a toast and leaves the camera scanning.
    if (TextUtils.isEmpty(text) || !text.contains("bind_code=")) {
      //没获取到二维码内容
      scanning = false;
      Toast.makeText(this, getString(ResStrings.invalidQrCode), Toast.LENGTH_SHORT).show();
      return;
    }
    // Stops further camera reads so the same code is not checked twice while the request is
    // pending.
    scanning = true;
    if (qrReaderView != null) {
      qrReaderView.setCanScan(false);
    }
    // For example, "x?bind_code=AB12" splits into "x?" and "AB12", and AB12 becomes the code. If
    // the text ends with the marker, the trailing empty part is dropped, so the length is 1 and
    // the invalid toast shows.
    String[] codeStr = text.split("bind_code=");

    if (codeStr.length > 1) {
      bindCode = codeStr[1];
      showLoading();
      viewModel.checkBindCode(bindCode);
    } else {
      Toast.makeText(this, getString(ResStrings.invalidQrCode), Toast.LENGTH_SHORT).show();
    }
    // Cleared straight away even though the camera stays disabled. The camera restarts from
    // onResume or from dismissing a failure dialog.
    scanning = false;
  }

  @Override
  public void cameraNotFound() {

  }

  @Override
  public void QRCodeNotFoundOnCamImage() {

  }

  @Override
  public void onResume() {
    super.onResume();
    if (qrReaderView != null) {
      // Re-enables the camera unless a code is mid-handling.
      qrReaderView.setCanScan(!scanning);
    }
    if (getPageTracker() != null) {
      getPageTracker().onShow(getPageName());
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (qrReaderView != null) {
      qrReaderView.setCanScan(false);
    }
  }

  @Override
  public String getPageName() {
    return "band_scan";
  }

  @Override
  public String getModule() {
    return "tickidsband";
  }


  /**
   * Returns true only if the permission is already granted. Otherwise it starts the request and
   * returns false, and the answer arrives in onRequestPermissionsResult.
   */
  public final boolean checkCameraPermission() {
    int permission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
    if (permission != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
      return false;
    } else {
      return true;
    }
  }

  /**
   * Follows the same pattern as the camera check, using the write-external-storage permission and
   * its own request code.
   */
  public final boolean checkStoragePermission() {
    int permission = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (permission != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
      return false;
    } else {
      return true;
    }
  }

  /**
   * A false first value ends the check. Code 1006 shows the bindCodeActive dialog, which closes
   * the screen. Any other code shows the failure dialog, which restarts scanning when dismissed.
   */
  private void onBindCheckResult(Pair<Boolean, Integer> result) {
    hideLoading();
    boolean processing = result.first;
    if (!processing) {
      if (result.second == 1006) {
        showBindResultDialog(ResStrings.bindCodeActive, true);
      } else {
        showBindResultDialog(ResStrings.bindCodeCheckFailed, false);
      }
    } else {
      // Success with code 0 moves on to choosing a family member and passes the bind code along. A
      // true result with any other code only hides the loading indicator.
      if (result.second == 0) {
        startActivity(new Intent(this, ChooseFamilyMemberActivity.class).putExtra("code", bindCode));
      }
    }
  }

  /**
   * Posts the records as a sticky event, so the history screen can receive them after it starts.
   */
  private void onBindRecordsLoaded(NezhaBindProto.BindRecords bindRecords) {
    if (bindRecords != null && bindRecords.getRecordsCount() > 0) {
      EventBus.getDefault().postSticky(new BindRecordsEvent(bindRecords));
      Intent intent = new Intent(this, TickidsHistoryActivity.class);
      startActivity(intent.putExtra("code", bindCode));
    }
  }

  /**
   * Keeps the record and gives its kids id to WatchDeviceManager. Null values are ignored.
   */
  private void onBindRecordReceived(NezhaBindProto.BindRecord bindRecord) {
    if (bindRecord != null) {
      this.bindRecord = bindRecord;
      WatchDeviceManager.getInstance(this).setKidsId(this.bindRecord.getKidsId());
    }
  }

  /**
   * Scanning is re-enabled here when the screen stays open.
   */
  private void onScanDialogDismissed(final boolean finishActivity, DialogInterface dialog) {
    // The dialog's close is the only place outside onResume where the camera is turned back on
    // after a read.
    if (!finishActivity && qrReaderView != null) {
      qrReaderView.setCanScan(true);
    }
  }


  /**
   * When finishActivity is true, both buttons close this screen and send the jump-to-device
   * broadcast and the device-added broadcast. When it is false, the buttons do nothing beyond
   * closing the dialog.
   */
  public final void showBindResultDialog(int message, final boolean finishActivity) {
    final TipDialog tipDialog = new TipDialog(ScanCodeActivity.this);
    tipDialog.setCallback(new TipDialog.Callback() {
      @Override
      public void onCancel() {
        if (finishActivity) {
          finish();
          LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.example.companion.action.JUMP_TO_DEVICE"));
          notifyDeviceAdded();
        }
      }

      @Override
      public void onConfirm() {
        if (finishActivity) {
          finish();
          LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.example.companion.action.JUMP_TO_DEVICE"));
          notifyDeviceAdded();
        }
      }
    });

    // Runs however the dialog is closed, whether by a button, by cancelling or by a touch outside.
    tipDialog.setOnDismissListener(dialog -> {
      onScanDialogDismissed(finishActivity, dialog);
    });
    // The message, cancel behaviour and button labels are applied after show().
    tipDialog.show();
    tipDialog.setMessage(message);
    tipDialog.setCancelable();
    tipDialog.setCanceledOnTouchOutside();
    tipDialog.setPositiveButton(ResStrings.dialogConfirm);
    tipDialog.setNegativeButton(ResStrings.dialogCancel);
  }

  @Override
  public void update(Observable o, Object arg) {
    // Only a Boolean true closes the screen. isFinishing prevents a second finish call.
    if (arg instanceof Boolean && (boolean) arg) {
      if (!isFinishing()) {
        finish();
      }
    }
  }

  @Override
  public void onClick(View view) {

  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {

  }

  /**
   * 广播新添加了 tickids 设备
   */
  public final void notifyDeviceAdded() {
    Intent intent = new Intent("action_device_add");
    intent.putExtra("device_tag", "tickids");
    LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
  }
}
