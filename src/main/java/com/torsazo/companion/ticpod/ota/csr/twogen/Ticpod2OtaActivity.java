package com.torsazo.companion.ticpod.ota.csr.twogen;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsazo.companion.aw.network.model.CheckUpdateResponse;
import com.torsazo.log.Properties;
import com.qualcomm.qti.gaiaclient.repository.connection.Device;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import app.core.AppContext;
import app.core.AppDialog;
import app.core.AppPreferences;
import app.core.BaseActivity;
import app.core.ConnectingFragment;
import app.core.ConnectionData;
import app.core.DensityUtils;
import app.core.DeviceNames;
import app.core.DeviceCache;
import app.core.DialogStyles;
import rx.Subscription;
import app.core.FileHashing;
import app.core.FileUtils;
import app.core.GaiaBlePresenter;
import app.core.GaiaClient;
import app.core.GaiaDevice;
import app.core.GaiaUpgrader;
import app.core.IconRes;
import app.core.IntentHandler;
import rx.schedulers.Schedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.Logger;
import rx.Observable;
import app.core.OtaLayouts;
import app.core.OtaPresenter;
import app.core.OtaStrings;
import app.core.OtaViewIds;
import app.core.OtaViewModel;
import app.core.OwnerHandler;
import app.core.TrackerDelegate;
import app.core.TrackingPage;
import app.core.TrackingService;
import app.core.OtaUpgradeFragment;
import app.core.UpgradeProgressListener;
import app.core.ViewModelProviderFactory;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class Ticpod2OtaActivity extends BaseActivity {

  private static final String TAG = "Ticpod2OtaActivity";
  /**
   * Static, so other components can see whether an instance is alive; set in onCreate and cleared
   * at the end of onDestroy.
   */
  public static boolean isRunning = false;
  /**
   * Single thread, so tasks run in submission order; requestBatteryInfo relies on this to remove
   * its listener only after its read loop ends. Stopped with shutdownNow in onDestroy.
   */
  public ExecutorService executor = Executors.newSingleThreadExecutor();

  /**
   * Process-wide GAIA link; this activity sets its state to 2 in onCreate's non-BLE branch, in
   * onDestroy and when the second stage ends, and to 1 when the first stage starts.
   */
  public GaiaBlePresenter.GaiaLink connectionManager = GaiaBlePresenter.getInstance().getLink();
  /**
   * Created in onCreate; OtaHandler runs on this thread's looper, so the page callbacks it
   * forwards arrive off the main thread.
   */
  public HandlerThread handlerThread;
  public OtaHandler handler;
  public TrackingService eventReporter = TrackerDelegate.getInstance();
  /**
   * Held weakly so a page that goes away can be collected; every use checks both the reference and
   * get() for null. Set by the page through setPresenterRef.
   */
  public WeakReference<UpgradeProgressListener> presenterRef;
  public CheckUpdateResponse updateResponse;
  public File otaFile;
  public AppDialog box1Dialog;
  public AlertDialog box2Dialog;
  public AppDialog box4Dialog;
  public AppDialog successDialog;
  public AppDialog timeoutDialog;
  public AlertDialog upgradeErrorDialog;
  public GaiaUpgrader otaUpgrader;
  public Subscription upgradeSubscription;
  public BluetoothDevice targetDevice;
  /**
   * Last step reported by the upgrader. It is volatile because upgrader callbacks write it while
   * onGaiaReady and onRwcpSupported read it; onGaiaReady only notifies the page while it is 0.
   */
  public volatile int upgradeStep = 0;
  /**
   * True while startOta's delayed chain is pending, which blocks a second chain from starting.
   */
  public boolean isStartingOta;
  /**
   * Set by startSecondStage; from then on progress is mapped into 50..100, and a finished upgrade
   * means the whole pair is done.
   */
  public boolean isSecondStage;
  /**
   * Remote and stored versions, parsed as hex in initViewsAndReceivers; both are sent with the
   * begin and success events.
   */
  public int nowVersion;
  public int preVersion;
  public GaiaClient gaiaClient;
  public TextView clearableText;
  public boolean isUpgrading;
  /**
   * Set to true by every dialog this class shows and never set back to false here;
   * notifyUpgradeSuccess reports it as a string flag.
   */
  public boolean isDialogShowing;
  public boolean isPrimaryDevice;
  public boolean isCaseClosed;
  public boolean isRwcpEnabled;
  public boolean isUpgradeSucceeded;
  public boolean batteryInfoReceived;
  /**
   * Negotiated MTU. It is reset to 23 whenever the link drops, Bluetooth turns off or an upgrade
   * finishes, so the next startOta requests 64 again.
   */
  public int mtu;
  /**
   * upgradeProgress is the raw value from the upgrader, intProgress the last whole percent sent as
   * a step, and lastReportedProgress the last floored one-decimal value sent as progress;
   * resetProgress zeroes all three together.
   */
  public double upgradeProgress;
  public int intProgress;
  public double lastReportedProgress = 0.0;
  public PairFilterDevice pairDevice;
  public OtaViewModel viewModel;
  /**
   * Classic device from the latest scan broadcast. Its address keys the per-earbud _OTA_SINGLE
   * version, so reads of that version give 1 and writes are skipped until a scan broadcast has
   * arrived.
   */
  public BluetoothDevice connectedDevice;
  public BluetoothGatt gatt;
  public ProgressDialog progressDialog;
  public long pendingEventTime = -1L;
  public long firstEventTime = -1L;
  public long startTime = -1L;
  /**
   * The earbuds model type (extra "type").
   */
  public int type;
  /**
   * Configured in the constructor to floor to one decimal with '.' as separator, so its output can
   * be fed back into Double.parseDouble.
   */
  public DecimalFormat decimalFormat;

  /**
   * Watches the case over BLE for devices matched by isBleLinked: connect, discover services,
   * write one byte, then wait for a notification on the same characteristic.
   */
  public BluetoothGattCallback gattCallback =
      new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
          super.onConnectionStateChange(gatt, status, newState);
          Logger.d(TAG, "onConnectionStateChange newState = " + newState);
          // Nothing is done once the case has been reported closed, which also ends the reconnect
          // loop below; connectGatt clears the flag again.
          if (!isBleLinked() || isCaseClosed) {
            return;
          }
          if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
          } else {
            // Any state other than connected retries after one second; connectGatt closes the old
            // client before it opens a new one.
            handler.postDelayed(() -> reconnectGatt(), 1000L);
          }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
          super.onServicesDiscovered(gatt, status);
          Logger.d(TAG, "onServiceDiscovered status = " + status);
          BluetoothGattService service =
              gatt.getService(UUID.fromString("00008868-0000-1000-8000-00805f9b34fb"));
          BluetoothGattCharacteristic characteristic =
              service.getCharacteristic(
                  UUID.fromString("00008892-0000-1000-8000-00805f9b34fb"));
          // A single byte of 1 is written; the write confirmation enables notifications in
          // onCharacteristicWrite.
          byte[] value = new byte[1];
          value[0] = 1;
          characteristic.setValue(value);
          gatt.writeCharacteristic(characteristic);
        }

        @Override
        public void onCharacteristicWrite(
            BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
          super.onCharacteristicWrite(gatt, characteristic, status);
          UUID uuid = characteristic.getUuid();
          Logger.d(TAG, "onCharacteristicWrite status = " + status + ", uuid = " + uuid);
          if (status == BluetoothGatt.GATT_SUCCESS
              && "00008892-0000-1000-8000-00805f9b34fb".equals(uuid.toString())) {
            // Notifications are enabled only after a successful write to this characteristic, and
            // the connecting spinner is then dismissed through handler.
            gatt.setCharacteristicNotification(characteristic, true);
            handler.post(() -> dismissProgress());
          }
        }

        @Override
        public void onCharacteristicChanged(
            BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
          super.onCharacteristicChanged(gatt, characteristic);
          UUID uuid = characteristic.getUuid();
          Logger.d(TAG, "onCharacteristicChanged, uuid = " + uuid);
          if ("00008892-0000-1000-8000-00805f9b34fb".equals(uuid.toString())) {
            // The first notification turns notifications off again, so the case-closed event is
            // raised once per connection; notifyCaseClosed also ignores repeats.
            gatt.setCharacteristicNotification(characteristic, false);
            // notify case is closed
            notifyCaseClosed();
          }
        }

        private void reconnectGatt() {
          connectGatt();
        }

        private void dismissProgress() {
          dismissProgressDialog();
        }
      };

  /**
   * Registered on LocalBroadcastManager in initViewsAndReceivers and removed in onDestroy.
   */
  public BroadcastReceiver deviceReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if ("com.torsazo.ticpods2gen.ACTION_GAIA_SCAN_INFO".equals(intent.getAction())) {
            PairFilterDevice pairFilterDevice =
                intent.getParcelableExtra("fast_pair_device");
            if (pairFilterDevice != null) {
              Logger.d(TAG, "onReceive: " + pairFilterDevice);
              // The scanned pair becomes the target of battery readings, and its classic device
              // becomes connectedDevice, whose address keys the per-earbud version.
              pairDevice = pairFilterDevice;
              connectedDevice = pairFilterDevice.classicDevice;
              OtaPresenter presenter = findPresenter(OtaPresenter.class);
              if (presenter != null) {
                presenter.onDeviceFound();
              }
            }
          } else if ("action.BLE_DEVICE_DISCONNECTED".equals(intent.getAction())) {
            if (isBleLinked()) {
              Logger.d(TAG, "ble device disconnected");
              // onCreate skips initGaiaClient when it asks for an existing BLE link to be dropped,
              // so the client is started here, on the main thread, two seconds after the drop.
              AppContext.getMainHandler()
                  .postDelayed(
                      () -> reinitGaiaClient(),
                      2000L);
            }
          }
        }

        private void reinitGaiaClient() {
          initGaiaClient();
        }
      };

  /**
   * Registered in onCreate and unregistered in onDestroy.
   */
  public BroadcastReceiver bluetoothStateReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            int state = intent.getIntExtra(
                BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
              case BluetoothAdapter.STATE_OFF:
                Logger.i(TAG, "bluetooth OFF");
                // reset state variables and release resources
                isRwcpEnabled = false;
                mtu = 23;
                releaseResources();
                // initUpgradeManager only builds an upgrader if the GaiaLink still reports a
                // device; otherwise otaUpgrader stays null until onServiceConnected.
                initUpgradeManager();
                if (presenterRef != null && presenterRef.get() != null) {
                  presenterRef.get().onBluetoothOff();
                }
                break;
              case BluetoothAdapter.STATE_ON:
                Logger.i(TAG, "bluetooth ON");
                break;
            }
          }
        }
      };

  /**
   * Added to the GaiaLink only in onCreate's branch for devices not matched by isBleLinked, and
   * removed in onDestroy.
   */
  public GaiaBlePresenter.Callback gaiaListener =
      new GaiaBlePresenter.Callback() {

        @Override
        public void onConnected() {
          // A connection cancels the 120 second connect timeout that onDisconnected arms.
          handler.removeMessages(OtaHandler.MSG_CONNECT_TIMEOUT);
          Logger.i(TAG, "onConnected: " + connectedDevice);
        }

        @Override
        public void onDisconnected() {
          Logger.i(TAG, "onDisconnect: ");
          isRwcpEnabled = false;
          mtu = 23;
          handler.removeMessages(OtaHandler.MSG_UPGRADE_TIMEOUT);
          // After a drop, the connect timeout is armed afresh for 120 s unless the upgrade already
          // succeeded; if it fires, OtaHandler calls the page's onConnectTimeout.
          if (!isUpgradeSucceeded) {
            OtaHandler.resetTimeout(handler);
          }
        }

        @Override
        public void onServiceConnected() {
          initUpgradeManager();
          Logger.i(TAG, "onGAIAGATTBLEServiceConnected: ");
        }

        @Override
        public void onGaiaReady() {
          Logger.i(TAG, "onGaiaReady: ");
          // In the second stage a ready link resumes the upgrade at once. In the first stage the
          // page is told only while no upgrade step is running, and one battery read is requested
          // first if none has arrived.
          if (isSecondStage) {
            GaiaDevice device = connectionManager.getDevice();
            if (device != null && device.isConnected()) {
              startOta();
            }
          } else if (presenterRef != null && presenterRef.get() != null && upgradeStep == 0) {
            if (!batteryInfoReceived) {
              requestBatteryInfo();
            }
            presenterRef.get().onGaiaReady();
          }
        }

        @Override
        public void onGattStatusChanged(int cmd, int status) {
          Logger.dFormat(TAG, "onGattStatusChanged: %d, %d", cmd, status);
          Logger.d(TAG, "onGattStatusChanged upgrade: " + upgradeProgress);
          // While the GaiaLink reports an upgrade, status 8 with progress strictly between 0 and
          // 99 sends a GAIA life broadcast; outside that range nothing is sent.
          if (connectionManager.isUpgrading() && status == 8) {
            if (upgradeProgress > 0.0 && upgradeProgress < 99.0) {
              sendGaiaLifeBroadcast();
            }
          }
        }
      };

  public Ticpod2OtaActivity() {
    // The pattern asks for six decimals, but setMaximumFractionDigits(1) also lowers the minimum,
    // so output has exactly one decimal, floored: 37.86 formats as "37.8". Locale.US keeps '.' as
    // the separator, which parseDouble needs.
    decimalFormat = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
    decimalFormat.setMaximumFractionDigits(1);
    decimalFormat.setGroupingSize(0);
    decimalFormat.setRoundingMode(RoundingMode.FLOOR);
  }

  public String getModule() {
    // Module name used for every tracking event this screen logs.
    return "europaota";
  }

  /// ====== Intent ====== ///

  public static void launchActivity(Context context, CheckUpdateResponse response, File otaFile, BluetoothDevice device, int type) {
    Intent intent = new Intent(context, Ticpod2OtaActivity.class);
    // NEW_TASK lets callers start the screen from a non-Activity context. The extra keys must
    // match the ones loadIntentData reads.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("param", response);
    intent.putExtra("param2", device);
    intent.putExtra("ota_file", otaFile);
    intent.putExtra("type", type);
    context.startActivity(intent);
  }

  public final void loadIntentData() {
    // A missing "type" gives 0 and other missing extras give null; a null response makes
    // initViewsAndReceivers show the standard page.
    updateResponse = (CheckUpdateResponse) getIntent().getSerializableExtra("param");
    targetDevice = getIntent().getParcelableExtra("param2");
    otaFile = (File) getIntent().getSerializableExtra("ota_file");
    type = getIntent().getIntExtra("type", 0);
    Logger.d(TAG, "loadIntentData: " + updateResponse);
    // A null file is logged as "null" with length 0.
    Logger.dFormat(TAG, "loadIntentData: %s, length: %d, md5: %s",
        otaFile == null ? "null" : otaFile.toString(),
        otaFile == null ? 0L : otaFile.length(),
        calculateMd5(otaFile));
  }

  public final String calculateMd5(File file) {
    String md5 = "";
    // Any hashing failure is logged and leaves the empty string, so logging the intent data does
    // not throw from here.
    try {
      md5 = FileHashing.md5(file);
    } catch (Exception e) {
      Logger.eFormat(TAG, "error calculate md5 for file %s", file);
    }
    return md5;
  }

  /// ====== Lifecycle ====== ///

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters: handler must exist before listeners that post to it are registered, restored
    // pages are removed before one is chosen, and intent data is loaded before isBleLinked reads
    // targetDevice.
    super.onCreate(savedInstanceState);
    Logger.d(TAG, "onCreate: ");
    isRunning = true;
    setContentView(OtaLayouts.ACTIVITY_MAIN);
    handlerThread = new HandlerThread(TAG + hashCode());
    handlerThread.start();
    handler = new OtaHandler(this, handlerThread.getLooper());
    viewModel = ViewModelProviderFactory.of(this).get(OtaViewModel.class);
    initPresenters();
    loadIntentData();
    registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    if (isBleLinked()) {
      // If the DeviceCache already holds a BLE link for this address, that link is asked to drop
      // and the GAIA client waits for deviceReceiver; otherwise the client starts now. Either way
      // the spinner and its 60 s timeout start.
      boolean isBleConnected = DeviceCache.INSTANCE.getDeviceMap().containsKey(targetDevice.getAddress());
      Logger.dFormat(TAG, "isBleConnected = %b", isBleConnected);
      if (isBleConnected) {
        Intent intent = new Intent("action.DISCONNECT_BLE_DEVICE");
        intent.putExtra("params", targetDevice);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
      } else {
        initGaiaClient();
      }
      showConnectingDialog();
    } else {
      // register gaia listener
      connectionManager.addListener(gaiaListener);
      // Other devices use the shared GaiaLink directly: listen to it, set state 2, and build an
      // upgrader if a device is already present.
      connectionManager.setState(2);
      initUpgradeManager();
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermissions(new String[]{
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      }, 100);
    }
    initViewsAndReceivers();
  }

  public final void initViewsAndReceivers() {
    // The error dialog is built up front because onUpgradeError shows it directly; Retry goes
    // through requestRetry and Exit finishes the screen.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(OtaStrings.TITLE_UPGRADE_ERROR);
    builder.setMessage(OtaStrings.MESSAGE_UPGRADE_ERROR);
    builder.setPositiveButton(OtaStrings.BUTTON_RETRY, this::onRetryClick);
    builder.setNegativeButton(OtaStrings.BUTTON_EXIT, this::onExitClicked);
    upgradeErrorDialog = builder.create();
    clearableText = findViewById(OtaViewIds.STATUS_TEXT);
    if (updateResponse == null) {
      showStandardFragment();
    } else {
      boolean isUpgradeNeeded;
      try {
        // Versions are hex strings: remote "0106" (262) against stored "0105" (261) shows the
        // upgrade page. A stored value that fails to parse throws and counts as upgrade needed;
        // parseRemoteVersion itself gives 1 on failure instead of throwing.
        nowVersion = parseRemoteVersion();
        preVersion = Integer.parseInt(getStoredOtaVersion(), 16);
        isUpgradeNeeded = nowVersion > preVersion;
      } catch (Exception e) {
        isUpgradeNeeded = true;
      }
      if (isUpgradeNeeded) {
        showUpgradeFragment();
      } else {
        showStandardFragment();
      }
    }
    clearableText.setOnClickListener(this::clearStatusText);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.torsazo.ticpods2gen.ACTION_GAIA_SCAN_INFO");
    filter.addAction("action.BLE_DEVICE_DISCONNECTED");
    // deviceReceiver is registered only here, after any disconnect broadcast onCreate sent.
    LocalBroadcastManager.getInstance(this).registerReceiver(deviceReceiver, filter);
  }

  public final void showStandardFragment() {
    // Adds the page only if none of this class is shown, so repeated calls don't stack pages.
    ConnectingFragment fragment = findPresenter(ConnectingFragment.class);
    if (fragment == null) {
      fragment = ConnectingFragment.newInstance(type);
      showFragment(OtaViewIds.CONTAINER, fragment);
    }
  }

  public final void showUpgradeFragment() {
    // Same guard as showStandardFragment, applied to the upgrade page.
    OtaUpgradeFragment fragment = findPresenter(OtaUpgradeFragment.class);
    if (fragment == null) {
      fragment = OtaUpgradeFragment.newInstance(type);
      showFragment(OtaViewIds.CONTAINER, fragment);
    }
  }

  /**
   * The Pro+ is upgraded through the GAIA client, while BLE only watches its case.
   */
  public boolean isBleLinked() {
    return targetDevice != null && DeviceNames.isProPlus(targetDevice.getName());
  }

  public boolean isProDevice() {
    return targetDevice != null && DeviceNames.isPro(targetDevice.getName());
  }

  public boolean isProPlusDevice() {
    return targetDevice != null && DeviceNames.isProPlus(targetDevice.getName());
  }

  /**
   * Pages a previous instance left (restored after recreation) go: this screen chooses its page
   * again.
   */
  public final void initPresenters() {
    // commitNowAllowingStateLoss runs synchronously, so pages shown later in onCreate never
    // overlap the removed ones.
    androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      transaction.remove(fragment);
    }
    transaction.commitNowAllowingStateLoss();
  }

  /**
   * The page of this class (or interface) shown now, or null.
   */
  public <T> T findPresenter(Class<T> presenterClass) {
    // Returns the first match in the manager's list, which works for interfaces such as
    // OtaPresenter as well as fragment classes.
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      if (presenterClass.isInstance(fragment)) {
        return presenterClass.cast(fragment);
      }
    }
    return null;
  }

  public void showFragment(int containerId, Fragment fragment) {
    // The tag is the class name. State loss is allowed so a late commit doesn't throw;
    // initPresenters removes any restored page anyway.
    getSupportFragmentManager().beginTransaction()
        .replace(containerId, fragment, fragment.getClass().getName())
        .commitAllowingStateLoss();
  }

  /**
   * Takes the page of this class away; with nothing left to show, the screen closes unless
   * keepScreen.
   */
  public void popFragment(Class<? extends Fragment> fragmentClass, boolean keepScreen) {
    Fragment fragment = findPresenter(fragmentClass);
    if (fragment != null) {
      // Removal is committed synchronously so the emptiness check below sees it.
      getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }
    if (!keepScreen && getSupportFragmentManager().getFragments().isEmpty()) {
      finish();
    }
  }

  /**
   * The user read the low-battery notice: the page checks the earbuds again.
   */
  public void onDialogConfirmed() {
    if (presenterRef != null && presenterRef.get() != null) {
      presenterRef.get().onNextStep();
    }
  }

  /**
   * The upgrade page starts the upgrade; the GATT-linked models upgrade through this screen.
   */
  public void onUpgradeRequested() {
    // Only devices not matched by isBleLinked start the upgrade from this call.
    if (!isBleLinked()) {
      startOta();
    }
  }

  public void navigateBack() {
    onBackPressed();
  }

  public void onActivityReady() {
    // BLE-linked devices open the case-watching GATT link, and other devices send the GAIA BLE
    // start trigger when isPrimaryDevice is set. The screen then stays on for the rest of the
    // activity's life.
    if (isBleLinked()) {
      connectGatt();
    } else {
      if (isPrimaryDevice) {
        sendGaiaBleTrigger(true);
      }
    }
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  public void initGaiaClient() {
    // The client is created once, but each call still posts a fresh RFCOMM connect to the main
    // thread, which adds the connection-data observer and shows the spinner again.
    if (gaiaClient == null) {
      Logger.d(TAG, "initGaiaClient");
      gaiaClient = new GaiaClient(this);
      gaiaClient.start();
    }
    AppContext.getMainHandler().post(() -> {
      connectRfcomm();
    });
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Each time focus returns, the fast pair service intent is sent again with the current
    // isPrimaryDevice value.
    if (hasFocus) {
      sendFastPairService(isPrimaryDevice);
    }
  }

  public final void sendFastPairService(boolean params) {
    Intent intent = new Intent();
    intent.setPackage(getPackageName());
    intent.setAction("com.torsazo.ticpod.ACTION.FAST_PAIR.SERVICE");
    intent.putExtra("params", params);
    intent.putExtra("params2", false);
    // The intent goes to the cached connection's handler rather than being started; with no
    // connection, nothing is sent.
    IntentHandler connection = DeviceCache.INSTANCE.getConnection();
    if (connection != null) {
      connection.handleIntent(intent);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.d(TAG, "onDestroy: ");
    // Teardown mirrors onCreate: link state goes back to 2, the handler thread and executor stop,
    // receivers are removed, GATT is closed, and the GAIA client and upgrader are released.
    connectionManager.setState(2);
    handlerThread.quitSafely();
    executor.shutdownNow();
    unregisterReceiver(bluetoothStateReceiver);
    if (isPrimaryDevice) {
      sendGaiaBleTrigger(false);
    }
    removeAllMessages();
    connectionManager.removeListener(gaiaListener);
    if (gatt != null) {
      gatt.disconnect();
      gatt.close();
    }
    releaseGaiaClient();
    releaseResources();
    dismissProgressDialog();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceReceiver);
    isRunning = false;
  }

  public final void notifyCaseClosed() {
    Logger.d(TAG, "onCaseClosed");
    // Guarded by isCaseClosed, so the page hears onCaseClosed at most once per connectGatt.
    if (!isCaseClosed) {
      isCaseClosed = true;
      OtaPresenter presenter = findPresenter(OtaPresenter.class);
      if (presenter != null) {
        presenter.onCaseClosed();
      }
    }
  }

  public final void sendGaiaBleTrigger(boolean isStart) {
    // Start broadcasts also publish targetDevice's address; stop sends only the trigger.
    Intent intent = new Intent("com.torsazo.ticpods2gen.ACTION_TRIGGER_GAIA_BLE");
    intent.putExtra("params", isStart);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    if (isStart) {
      intent = new Intent("com.torsazo.ticpod2gen.ACTION_PRIMARY_TICPOD_GAIA_ADDRESS");
      intent.putExtra("params", targetDevice.getAddress());
      LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
  }

  public final void startSecondStage() {
    // Marks the halfway point: step 50 and progress 50.0 go to the page, and later progress is
    // mapped into 50..100.
    isSecondStage = true;
    OtaHandler.setStep(handler, 50);
    OtaHandler.setProgress(handler, 50.0);
  }

  public final void notifyUpgradeSuccess() {
    isUpgradeSucceeded = true;
    // The flag is set first so startOta and continueUpgrade stop. The page gets onUpgradeSuccess
    // through MSG_OTA_SUCCESS, and the tracking flag is "0" if any dialog was shown, "1"
    // otherwise.
    handler.sendEmptyMessage(OtaHandler.MSG_OTA_SUCCESS);
    String isStandardDialog = isDialogShowing ? "0" : "1";
    Properties properties = new Properties();
    properties.put("pre_version", preVersion);
    properties.put("now_version", nowVersion);
    eventReporter.logDuration(getModule(), getEventName(5), 0L, 0L, isStandardDialog, properties);
  }

  public void continueUpgrade() {
    // Reports success again if the upgrade is already done; otherwise it tries startOta, whose own
    // guards decide whether anything starts.
    if (isUpgradeSucceeded) {
      notifyUpgradeSuccess();
    } else {
      startOta();
    }
  }

  public final void sendGaiaLifeBroadcast() {
    // Also the end point of the retry path: scheduleUpgradeCheck and requestRetry arrive here
    // after a delay.
    Intent intent = new Intent("com.torsazo.ticpod.service.ACTION_GAIA_LIFE");
    intent.putExtra("params", 1024);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  public final void sendFinishBroadcast() {
    Intent intent = new Intent("action.FINISH");
    // Sent on the application's LocalBroadcastManager by the success and timeout dialogs, right
    // after finish().
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }

  public void setPresenterRef(WeakReference<UpgradeProgressListener> presenterRef) {
    this.presenterRef = presenterRef;
  }

  private void clearStatusText(View v) {
    clearableText.setText("");
  }

  public final void removeAllMessages() {
    // Clears every message type except MSG_STATUS_CHANGED.
    handler.removeMessages(OtaHandler.MSG_UPDATE_PROGRESS);
    handler.removeMessages(OtaHandler.MSG_OTA_SUCCESS);
    handler.removeMessages(OtaHandler.MSG_UPGRADE_TIMEOUT);
    handler.removeMessages(OtaHandler.MSG_RETRY_UPGRADE_TIMEMOUT);
    handler.removeMessages(OtaHandler.MSG_CONNECT_TIMEOUT);
  }

  @TrackingPage
  public Pair<String, String> getStatsPair(Boolean isConfirmed) {
    // Devices not matched by isProDevice use the standard page names; isConfirmed picks confirm or
    // decline.
    if (isProDevice()) {
      return isConfirmed ? TrackingPage.pageNames.proConfirmed() : TrackingPage.pageNames.proDeclined();
    } else {
      return isConfirmed ? TrackingPage.pageNames.standardConfirmed() : TrackingPage.pageNames.standardDeclined();
    }
  }

  private void onConfirmContinue(DialogInterface i, int a) {
    // Continue only logs the event; the AlertDialog closes itself.
    Pair<String, String> pair = getStatsPair(true);
    eventReporter.logEvent(getModule(), pair.getFirst(), pair.getSecond(), null, null);
  }

  private void onExitCancelled(DialogInterface i, int a) {
    // Cancel on the GIF dialog, like Exit on the error dialog, logs a decline and closes the
    // screen.
    Pair<String, String> pair = getStatsPair(false);
    eventReporter.logEvent(getModule(), pair.getFirst(), pair.getSecond(), null, null);
    finish();
  }

  private void onRetryClick(DialogInterface i, int a) {
    Logger.i(TAG, "bindView: mUpgrandErrorDialog, retry");
    Pair<String, String> pair = getStatsPair(true);
    eventReporter.logEvent(getModule(), pair.getFirst(), pair.getSecond(), null, null);
    // Retry doesn't call startOta directly; requestRetry schedules the delayed GAIA life
    // broadcast.
    requestRetry();
  }

  private void onExitClicked(DialogInterface i, int a) {
    Pair<String, String> pair = getStatsPair(false);
    eventReporter.logEvent(getModule(), pair.getFirst(), pair.getSecond(), null, null);
    finish();
  }

  public void releaseGaiaClient() {
    // Stopped and set to null so a later initGaiaClient creates a new client.
    if (gaiaClient != null) {
      Logger.d(TAG, "unInitGaiaClient");
      gaiaClient.stop();
      gaiaClient = null;
    }
  }

  public String getEventName(Integer dialogType) {
    // Maps dialog types to event names: the error dialog (1) and box4 (4) both log box_3, box2
    // logs box_2, box1 (3) logs box_1, 5 gives success and 6 begin. Unknown types always give the
    // pro box_3 name.
    switch (dialogType) {
      case 1:
      case 4:
        return isProDevice() ? "pro_ota_box_3" : "standard_ota_box_3";
      case 2:
        return isProDevice() ? "pro_ota_box_2" : "standard_ota_box_2";
      case 3:
        return isProDevice() ? "pro_ota_box_1" : "standard_ota_box_1";
      case 5:
        return isProDevice() ? "pro_ota_success" : "standard_ota_success";
      case 6:
        return isProDevice() ? "pro_ota_begin" : "standard_ota_begin";
      default:
        return "pro_ota_box_3";
    }
  }

  public int getDialogTypeId(int dialogType) {
    // Pro devices: 2 and 6 give ID_ALT2 and 4 gives ID_ALT1. Others: 2 gives ID_ALT2 and 3 gives
    // ID_ALT1. Anything else keeps ID_DEFAULT.
    int id = IconRes.ID_DEFAULT;
    if (isProDevice()) {
      switch (dialogType) {
        case 2:
        case 6:
          id = IconRes.ID_ALT2;
          break;
        case 4:
          id = IconRes.ID_ALT1;
        case 1:
        case 5:
        default:
          break;
      }
    } else {
      switch (dialogType) {
        case 2:
          id = IconRes.ID_ALT2;
          break;
        case 3:
          id = IconRes.ID_ALT1;
      }
    }
    return id;
  }

  /**
   * onUpgradeError uses the result to clear this type's cached OTA files on error 0x0011;
   * targetDevice must be non-null.
   */
  public String getDeviceOtaType() {
    // The device name picks the OTA type; names matching neither check fall back to TYPE_OTHER.
    return FileUtils.isPro(targetDevice.getName())
        ? FileUtils.TYPE_PRO
        : FileUtils.isProPlus(targetDevice.getName())
            ? FileUtils.TYPE_PRO_PLUS
            : FileUtils.TYPE_OTHER;
  }

  public void connectGatt() {
    Logger.d(TAG, "triggerProPlusOta");
    // Does nothing without a target. Any previous client is closed first so only one GATT client
    // stays open; autoConnect is false, and from API 23 LE transport is requested.
    if (targetDevice != null) {
      if (gatt != null) {
        gatt.close();
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        gatt = targetDevice.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
      } else {
        gatt = targetDevice.connectGatt(this, false, gattCallback);
      }
      // Cleared so gattCallback handles events for the new link; the spinner and its 60 s timeout
      // restart.
      isCaseClosed = false;
      Logger.dFormat(TAG, "Try to connect gatt with device %s", targetDevice.getName());
      showConnectingDialog();
    }
  }

  private void connectRfcomm() {
    // Progress of the connection comes back through onConnectionDataUpdated, which dismisses the
    // spinner when the connection is done.
    viewModel.observeConnectionData(this, this::onConnectionDataUpdated);
    Logger.dFormat(TAG, "Try to connect rfcomm with device %s", targetDevice.getName());
    viewModel.connect(this, new Device(targetDevice));
    showConnectingDialog();
  }

  public final void showConnectingDialog() {
    // The dialog is reused until dismissProgressDialog sets it to null. Each show restarts the 60
    // s timeout, and removing it first keeps only one timeout pending.
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
    }
    progressDialog.show();
    AppContext.getMainHandler().removeCallbacks(connectTimeoutTask);
    AppContext.getMainHandler().postDelayed(connectTimeoutTask, 60000L);
  }

  public final void dismissProgressDialog() {
    // With no dialog there is nothing to dismiss, but the pending connect timeout is cancelled in
    // every case.
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    AppContext.getMainHandler().removeCallbacks(connectTimeoutTask);
  }

  /**
   * Kept in a field so the same Runnable instance can be removed from the main handler.
   */
  public Runnable connectTimeoutTask = this::onConnectTimeout;

  private void onConnectTimeout() {
    Logger.d(TAG, "Timeout for connecting device.");
    dismissProgressDialog();
    showTimeoutDialog();
  }

  private void onConnectionDataUpdated(ConnectionData data) {
    Logger.dFormat(TAG, "update connection data isProgress = %b, isDone = %b", data.isInProgress(), data.isDone());
    // In-progress updates leave the spinner up, and its timeout keeps running.
    if (data.isDone()) {
      dismissProgressDialog();
    }
  }

  public void showBox2Dialog() {
    // The width is converted to pixels before showing; the window attributes are applied after
    // show().
    int width = DensityUtils.dpToPx(282.0F);

    if (box2Dialog == null) {
      // Built once with the GIF view; Continue logs a confirm, and Cancel logs a decline and
      // finishes.
      box2Dialog = createGifDialog(this::onConfirmContinue, this::onExitCancelled);
      box2Dialog.setCanceledOnTouchOutside(false);
    }

    box2Dialog.show();
    isDialogShowing = true;

    eventReporter.logDuration(getModule(), getEventName(2), 0L, 0L, null, null);

    Window window = box2Dialog.getWindow();
    if (window != null) {
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = width;
      window.setAttributes(lp);
    }
  }

  private void onDialogContinue(AppDialog dialog, int which) {
    Pair<String, String> pair = getStatsPair(true);
    eventReporter.logEvent(getModule(), pair.getFirst(), pair.getSecond(), null, null);

    // Confirming box1 lets the page move on through onNextStep.
    onDialogConfirmed();
    dialog.dismiss();
  }

  private void onSuccessExit(AppDialog dialog, int which) {
    finish();
    sendFinishBroadcast();
  }

  private void onBox4Confirm(AppDialog dialog, int which) {
    Pair<String, String> pair = getStatsPair(true);
    eventReporter.logEvent(getModule(), pair.getFirst(), pair.getSecond(), null, null);
    // keepScreen is false, so if the upgrade page was the last page the activity finishes.
    popFragment(OtaUpgradeFragment.class, false);
    dialog.dismiss();
  }

  public final void initUpgradeManager() {
    // Without a device on the GaiaLink nothing is built and otaUpgrader keeps its value; the
    // Bluetooth-off and LR paths call releaseResources before this.
    GaiaDevice device = connectionManager.getDevice();
    if (device != null) {
      otaUpgrader = new GaiaUpgrader(device);
      otaUpgrader.setListener(upgradeListener);
      final boolean logEnable = AppPreferences.isGaiaLogEnabled();
      // Logging follows the stored preference at the time the upgrader is built.
      otaUpgrader.setLogEnabled(logEnable);
    }
  }

  public final void releaseResources() {
    if (otaUpgrader != null) {
      otaUpgrader.cancel();
      otaUpgrader.release();
      otaUpgrader = null;
    }
    // Also cancels a pending startOta chain. isStartingOta is cleared only in that case, because a
    // chain that completed has already cleared it in finishUpgradeCheck.
    if (upgradeSubscription != null && !upgradeSubscription.isUnsubscribed()) {
      upgradeSubscription.unsubscribe();
      isStartingOta = false;
    }
  }

  public GaiaUpgrader.UpgradeListener upgradeListener =
      new GaiaUpgrader.UpgradeListener() {
        // Shared by all retried error codes and reset to 5 when an upgrade finishes; after five
        // retried errors, the next error takes the dialog path.
        public int retryCount = 5;

        @Override
        public void onProgressChanged(double progress) {
          if (isDestroyed()) {
            return;
          }
          upgradeProgress = progress;
          // Steps move only on a new whole percent: at 37.86 intProgress becomes 37 and the step
          // is (int)18.5 = 18, or (int)(50 + 18.5) = 68 in the second stage.
          if (intProgress < (int) upgradeProgress) {
            intProgress = (int) upgradeProgress;
            if (isSecondStage) {
              int step = (int) (50 + intProgress * 0.5);
              OtaHandler.setStep(handler, step);
            } else {
              OtaHandler.setStep(handler, (int) (intProgress * 0.5));
            }
          }
          // Progress moves only on a rise of at least 0.1: 37.86 floors to 37.8 and is sent as
          // 18.9, or as 50 + 18.9 = 68.9 in the second stage. Equal or lower values are dropped.
          double formattedProgress = Double.parseDouble(decimalFormat.format(progress));
          if (formattedProgress > lastReportedProgress) {
            lastReportedProgress = formattedProgress;
            if (isSecondStage) {
              double p = 50 + lastReportedProgress * 0.5;
              p = Double.parseDouble(decimalFormat.format(p));
              OtaHandler.setProgress(handler, p);
            } else {
              double p = Double.parseDouble(decimalFormat.format(lastReportedProgress * 0.5));
              OtaHandler.setProgress(handler, p);
            }
          }
        }

        @Override
        public void onUpgradeFinished(BluetoothDevice device) {
          Logger.i(TAG, "onUpgradeFinished: " + isSecondStage);
          // Resets per-upgrade state, stops stall checks and stores the per-earbud version before
          // the next stage is chosen.
          upgradeStep = 0;
          retryCount = 5;
          resetProgress();
          isRwcpEnabled = false;
          mtu = 23;
          handler.removeMessages(OtaHandler.MSG_UPGRADE_TIMEOUT);
          handler.removeMessages(OtaHandler.MSG_RETRY_UPGRADE_TIMEMOUT);
          isUpgrading = false;
          saveSingleOtaVersion();
          // When the second stage ends: state 2, stop the BLE trigger, save the pair version,
          // report success and send a life broadcast. When the first stage ends: trigger the LR
          // connection and rebuild the upgrader after 3 s, while the page jumps to 50%.
          if (isSecondStage) {
            connectionManager.setState(2);
            sendGaiaBleTrigger(false);
            saveOtaVersion();
            notifyUpgradeSuccess();
            sendGaiaLifeBroadcast();
          } else {
            triggerLrConnectionDelayed();
            startSecondStage();
          }

        }

        @Override
        public void onUpgradeStopped() {
          handler.removeMessages(OtaHandler.MSG_UPGRADE_TIMEOUT);
          handler.removeMessages(OtaHandler.MSG_RETRY_UPGRADE_TIMEMOUT);
          // A stop is handled like a retry: timers are cleared and a delayed life broadcast is
          // sent.
          scheduleUpgradeCheck();
        }

        @Override
        public void onMtuUpdated(int mtu) {
          Logger.i(TAG, "onMtuUpdated: " + mtu);
          // Recorded so startOta skips the MTU request once the value is 64.
          Ticpod2OtaActivity.this.mtu = mtu;
        }

        @Override
        public void onRwcpEnabled(boolean enabled) {
          Logger.i(TAG, "onRwcpEnabled: " + enabled);
          isRwcpEnabled = enabled;
        }

        @Override
        public void onUpgradeStepChanged(int step) {
          Logger.i(TAG, "onUpgradeStepHasChanged: " + step);
          // Any step change shows the upgrade is moving, so both stall timers are cleared.
          handler.removeMessages(OtaHandler.MSG_UPGRADE_TIMEOUT);
          handler.removeMessages(OtaHandler.MSG_RETRY_UPGRADE_TIMEMOUT);
          upgradeStep = step;
          // Step 0 in the first stage marks the start: the page resets to 0, link state goes to 1,
          // and the begin event is logged with both versions.
          if (!isSecondStage && step == 0) {
            OtaHandler.setStep(handler, 0);
            OtaHandler.setProgress(handler, 0.0);
            connectionManager.setState(1);
            Properties properties = new Properties();
            properties.put("pre_version", preVersion);
            properties.put("now_version", nowVersion);
            eventReporter.logDuration(getModule(), getEventName(6),
                0L, 0L, null, properties);
          }
          // isUpgrading is true only between finishUpgradeCheck and a finish or error, so a step 0
          // outside that window also sends a life broadcast.
          if (!isUpgrading && step == 0) {
            sendGaiaLifeBroadcast();
          }
        }

        @Override
        public void onUpgradeChecked(boolean isSuccessful) {
          // A failed check retries through the delayed life broadcast; a successful check needs
          // nothing here.
          if (!isSuccessful) {
            handler.removeMessages(OtaHandler.MSG_UPGRADE_TIMEOUT);
            handler.removeMessages(OtaHandler.MSG_RETRY_UPGRADE_TIMEMOUT);
            scheduleUpgradeCheck();
          }
        }

        @Override
        public void onUpgradeError(String error, String message) {
          // State is reset before any branch, so a retried start begins from zero progress.
          resetProgress();
          upgradeStep = 0;
          isUpgrading = false;
          // Each listed code with retries left uses one and retries without showing anything;
          // 0x0011 first also clears this device type's cached OTA files. With retryCount at 5,
          // five such retries are allowed in total across all codes.
          if ("0x0023".equals(error) && retryCount > 0) {
            retryCount--;
            requestRetry();
            return;
          }
          if ("0x001E".equals(error) && retryCount > 0) {
            retryCount--;
            requestRetry();
            return;
          }
          if ("0x0032".equals(error) && retryCount > 0) {
            retryCount--;
            requestRetry();
            return;
          }
          if ("0x0066".equals(error) && retryCount > 0) {
            retryCount--;
            requestRetry();
            return;
          }
          if ("0x0080".equals(error) && retryCount > 0) {
            retryCount--;
            requestRetry();
            return;
          }
          if ("0x0011".equals(error) && retryCount > 0) {
            FileUtils.clearByType(getDeviceOtaType());
            retryCount--;
            requestRetry();
            return;
          }

          // Other codes, or any code once retries are used up, still schedule a retry, then clear
          // the stall timers, show the error dialog and log it as box_3.
          requestRetry();
          handler.removeMessages(OtaHandler.MSG_UPGRADE_TIMEOUT);
          handler.removeMessages(OtaHandler.MSG_RETRY_UPGRADE_TIMEMOUT);
          upgradeErrorDialog.show();
          isDialogShowing = true;
          eventReporter.logDuration(getModule(), getEventName(1),
              0L, 0L, null, null);
        }

        @Override
        public void onRwcpSupported(boolean enabled) {
          Logger.dFormat(TAG, "rwcpSupported: %d, %b", upgradeStep, enabled);
          // Only at step 3 does a report that RWCP is unsupported schedule a retry.
          if (!enabled && upgradeStep == 3) {
            scheduleUpgradeCheck();
          }
        }
      };

  public final void triggerLrConnectionDelayed() {
    // Runs after 3 s on a background scheduler; unlike upgradeSubscription, this subscription is
    // not stored.
    Observable.just(new Object())
        .subscribeOn(Schedulers.io())
        .delay(3L, TimeUnit.SECONDS)
        .doOnNext(this::triggerLrConnectionBroadcast)
        .subscribe();
  }

  private void triggerLrConnectionBroadcast(Object o) {
    Intent intent = new Intent("com.torsazo.ticpod2gen.ACTION_TRIGGER_GAIA_LR_CONNECTION");
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    // The upgrader is rebuilt for whatever device the GaiaLink holds after the LR trigger; if
    // there is none, otaUpgrader ends up null after the release.
    releaseResources();
    initUpgradeManager();
  }

  private void onLifeDelay(Object o) {
    sendGaiaLifeBroadcast();
  }

  public final void showTimeoutDialog() {
    // Built once; OK finishes the screen and sends the finish broadcast.
    if (timeoutDialog == null) {
      AppDialog.Builder builder = new AppDialog.Builder(this);
      builder.setTitle(OtaStrings.TITLE_TIMEOUT);
      builder.setMessage(OtaStrings.MESSAGE_TIMEOUT);
      builder.setPositiveButton(OtaStrings.BUTTON_OK, this::exitAfterTimeout);
      timeoutDialog = builder.create(DialogStyles.THEME);
      timeoutDialog.setCanceledOnTouchOutside(false);
    }
    timeoutDialog.show();
    isDialogShowing = true;
  }

  private void exitAfterTimeout(AppDialog dialog, int which) {
    finish();
    sendFinishBroadcast();
  }

  public void showBox4Dialog() {
    if (box4Dialog == null) {
      AppDialog.Builder builder = new AppDialog.Builder(this);
      builder.setTitle(OtaStrings.TITLE_BOX4);
      builder.setMessage(OtaStrings.MESSAGE_BOX4);
      builder.setPositiveButton(OtaStrings.BUTTON_OK, this::onBox4Confirm);
      box4Dialog = builder.create(DialogStyles.THEME);
      box4Dialog.setCanceledOnTouchOutside(false);
    }
    box4Dialog.show();
    isDialogShowing = true;
    eventReporter.logDuration(getModule(), getEventName(4), 0L, 0L, null, null);
  }

  public void showBox1Dialog() {
    // Box1's OK logs a confirm and calls onDialogConfirmed; showing it logs the box_1 event (type
    // 3).
    if (box1Dialog == null) {
      AppDialog.Builder builder = new AppDialog.Builder(this);
      builder.setTitle(OtaStrings.TITLE_BOX1);
      builder.setMessage(OtaStrings.MESSAGE_BOX1);
      builder.setPositiveButton(OtaStrings.BUTTON_OK, this::onDialogContinue);
      box1Dialog = builder.create(DialogStyles.THEME);
      box1Dialog.setCanceledOnTouchOutside(false);
    }
    box1Dialog.show();
    isDialogShowing = true;
    eventReporter.logDuration(getModule(), getEventName(3), 0L, 0L, null, null);
  }

  public void showSuccessDialog() {
    if (successDialog == null) {
      AppDialog.Builder builder = new AppDialog.Builder(this);
      builder.setTitle(OtaStrings.TITLE_SUCCESS);
      builder.setMessage(OtaStrings.MESSAGE_SUCCESS);
      builder.setPositiveButton(OtaStrings.BUTTON_OK, this::onSuccessExit);
      successDialog = builder.create(DialogStyles.THEME);
      successDialog.setCanceledOnTouchOutside(false);
    }
    successDialog.show();
    isDialogShowing = true;
  }

  public final void scheduleUpgradeCheck() {
    // After 2 s on a background scheduler this sends the GAIA life broadcast; it checks nothing
    // itself.
    Observable.just(new Object())
        .subscribeOn(Schedulers.io())
        .delay(2L, TimeUnit.SECONDS)
        .doOnNext(o -> onLifeDelay(o))
        .subscribe();
  }

  public final void requestRetry() {
    // Clears a pending stall retry so MSG_RETRY_UPGRADE_TIMEMOUT doesn't also call startOta.
    handler.removeMessages(OtaHandler.MSG_RETRY_UPGRADE_TIMEMOUT);
    scheduleUpgradeCheck();
  }

  public final AlertDialog createGifDialog(DialogInterface.OnClickListener continueListener, DialogInterface.OnClickListener cancelListener) {
    // If the GIF can't be loaded, the dialog is still returned without the animation. Loop count 0
    // loops forever; the GIF plays while the dialog is shown and stops when it is dismissed.
    View dialogView = View.inflate(this, OtaLayouts.ALERT_VIEW, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(dialogView);
    builder.setPositiveButton(OtaStrings.BUTTON_CONTINUE, continueListener);
    builder.setNegativeButton(OtaStrings.BUTTON_CANCEL, cancelListener);
    AlertDialog dialog = builder.create();
    try {
      GifDrawable gifDrawable = new GifDrawable(getResources(), IconRes.GIF_DRAWABLE);
      gifDrawable.setLoopCount(0);
      GifImageView imageView = dialogView.findViewById(OtaViewIds.GIF_VIEW);
      imageView.setImageDrawable(gifDrawable);

      dialog.setOnDismissListener(d -> {
        gifDrawable.stop();
      });
      dialog.setOnShowListener(d -> {
        gifDrawable.start();
      });
    } catch (IOException e) {
      Logger.e(TAG, "alertIncase: ", e);
    }
    return dialog;
  }

  public final void startOta() {
    // Bails out if a start chain is pending or success was reached. Stall timers are cleared after
    // that first guard, so later bail-outs (link unavailable, no device, device already upgrading)
    // also drop them.
    if (isStartingOta || isUpgradeSucceeded) {
      return;
    }
    handler.removeMessages(OtaHandler.MSG_RETRY_UPGRADE_TIMEMOUT);
    handler.removeMessages(OtaHandler.MSG_UPGRADE_TIMEOUT);
    // ensure the connection state
    if (!connectionManager.isAvailable()) {
      return;
    }
    GaiaDevice device = connectionManager.getDevice();
    // ensure the device is non-null
    if (device == null) {
      return;
    }
    if (device.isUpgrading()) {
      Logger.w(TAG, "startOta: already upgranding...");
      return;
    }
    // A device that isn't connected returns without starting.
    if (device.isConnected()) {
      if (isAlreadyUpgraded()) {
        Logger.i(TAG, "startOta: " + connectedDevice + " -> isAlreadyUpgrade");
        return;
      }

      // Guards against re-entry while the delayed chain below runs. It is cleared in
      // finishUpgradeCheck, or in releaseResources when the chain is unsubscribed.
      isStartingOta = true;
      // just(otaUpgrader) captures the current upgrader, so a later replacement isn't seen by this
      // chain. Order: prepare, then after 3 s set MTU 64 if needed, after another 3 s check RWCP
      // if not enabled, and after a final 3 s start. With both steps needed the start comes about
      // 9 s later, otherwise 3 s.
      Observable<GaiaUpgrader> observable = Observable.just(otaUpgrader)
          .doOnNext(upgrader -> {
            if (upgrader != null) {
              upgrader.prepare();
            }
          })
          .subscribeOn(Schedulers.io());
      if (mtu != 64) {
        observable = observable.delay(3L, TimeUnit.SECONDS)
            .doOnNext(upgrader -> {
              requestMtu(upgrader);
            });
      }
      // Starts as true, so when RWCP is already enabled the final step starts the upgrade without
      // a check.
      AtomicBoolean checkRwcp = new AtomicBoolean(true);
      if (!isRwcpEnabled) {
        observable = observable.delay(3L, TimeUnit.SECONDS)
            .doOnNext(upgrader -> checkRwcpSupport(checkRwcp, upgrader));
      }
      upgradeSubscription = observable.delay(3L, TimeUnit.SECONDS)
          .doOnNext(upgrader -> finishUpgradeCheck(checkRwcp, upgrader))
          .subscribe();
    }
  }

  public final boolean isAlreadyUpgraded() {
    // Both versions are hex and default to 1 when missing or unparseable, so with nothing stored
    // and an unparseable remote number the device counts as upgraded.
    int localVersion = getSingleOtaVersion();
    int remoteVersion = parseRemoteVersion();
    if (localVersion >= remoteVersion) {
      // If a finished stage already stored this version, that stage is skipped: the second stage
      // reports success at once, and the first jumps to the second stage. Returning true stops
      // startOta.
      if (isSecondStage && !isUpgradeSucceeded) {
        notifyUpgradeSuccess();
        sendGaiaBleTrigger(false);
        saveOtaVersion();
        return true;
      }
      if (!isSecondStage && !isUpgradeSucceeded) {
        triggerLrConnectionDelayed();
        startSecondStage();
        return true;
      }
      return false;
    }
    return false;
  }

  private void requestMtu(GaiaUpgrader upgrader) {
    // Checked again when the delayed step runs, because onMtuUpdated may have set 64 in the
    // meantime.
    if (mtu != 64 && upgrader != null) {
      upgrader.setMtu(64);
    }
  }

  public final void resetProgress() {
    upgradeProgress = 0.0;
    intProgress = 0;
    lastReportedProgress = 0.0;
  }

  private void checkRwcpSupport(AtomicBoolean checkRwcp, GaiaUpgrader upgrader) {
    if (!isRwcpEnabled && upgrader != null) {
      // The result of checkRwcp(true) decides in finishUpgradeCheck whether the upgrade starts.
      checkRwcp.set(upgrader.checkRwcp(true));
    }
  }

  private void finishUpgradeCheck(AtomicBoolean checkRwcp, GaiaUpgrader upgrader) {
    // With RWCP usable and an upgrader present, the otaFile transfer starts and a 5 s stall check
    // is armed; with RWCP unusable, a delayed retry is scheduled instead.
    if (checkRwcp.get()) { // if rwcp is supported
      if (upgrader != null) {
        resetProgress();
        upgrader.startUpgrade(otaFile);
        sendProgressTimeout();
        isUpgrading = true;
      }
    } else {
      scheduleUpgradeCheck();
    }
    // Cleared on every outcome so the next startOta can run.
    isStartingOta = false;
  }

  public void saveOtaVersion() {
    // Pair version keyed by targetDevice's address and read back by getStoredOtaVersion;
    // updateResponse must be non-null.
    FileUtils.writeString(this, targetDevice.getAddress() + "_OTA", updateResponse.number);
  }

  public void saveSingleOtaVersion() {
    if (connectedDevice != null) {
      // Per-earbud version keyed by connectedDevice's address; skipped when no scan broadcast has
      // supplied one.
      FileUtils.writeString(this, connectedDevice.getAddress() + "_OTA_SINGLE", updateResponse.number);
    }
  }

  public String getStoredOtaVersion() {
    String key = targetDevice.getAddress() + "_OTA";
    return FileUtils.readString(this, key);
  }

  public int getSingleOtaVersion() {
    if (connectedDevice != null) {
      String key = connectedDevice.getAddress() + "_OTA_SINGLE";
      try {
        // The stored value is hex; missing or unparseable values fall through to 1.
        int version = Integer.parseInt(FileUtils.readString(this, key), 16);
        return version;
      } catch (Exception e) {
        // ignore
      }
    }
    return 1;
  }

  public final int parseRemoteVersion() {
    int remoteVersion; // Hex number
    try {
      // Example: "1A" gives 26, while null or non-hex input gives 1.
      remoteVersion = Integer.parseInt(updateResponse.number, 16); // Hex number
    } catch (Exception e) {
      remoteVersion = 1;
    }
    return remoteVersion;
  }

  public final void sendProgressTimeout() {
    // Skipped after destroy, since onDestroy has stopped the handler's thread.
    if (isDestroyed()) {
      return;
    }
    // send a delayed message to check whether the upgrade progress has stalled
    Message msg = new Message();
    msg.what = OtaHandler.MSG_UPGRADE_TIMEOUT;
    // Snapshot of progress at send time, compared by OtaHandler 5 s later. Example: snapshot 42.3
    // and still 42.3 then, so a retry message follows after 2 s and calls startOta.
    msg.obj = upgradeProgress;
    // Keeps at most one stall check or retry pending at a time.
    handler.removeMessages(OtaHandler.MSG_UPGRADE_TIMEOUT);
    handler.removeMessages(OtaHandler.MSG_RETRY_UPGRADE_TIMEMOUT);
    handler.sendMessageDelayed(msg, 5000L);
  }

  /**
   * Handles all messages on handlerThread's looper and forwards them to the owning activity and
   * its weakly held page; each message type is tested independently.
   */
  public static class OtaHandler extends OwnerHandler<Ticpod2OtaActivity> {
    private static final int MSG_UPGRADE_TIMEOUT = 253;
    private static final int MSG_CONNECT_TIMEOUT = 250;
    private static final int MSG_STATUS_CHANGED = 249;
    private static final int MSG_OTA_SUCCESS = 254;
    private static final int MSG_RETRY_UPGRADE_TIMEMOUT = 252;
    private static final int MSG_UPDATE_PROGRESS = 255;

    public OtaHandler(Ticpod2OtaActivity owner, Looper looper) {
      super(owner, looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // Messages that arrive with no owner are dropped.
      if (getOwner() == null) {
        Logger.i(TAG, "handleMessage: Owner is NULL");
        return;
      }
      WeakReference<UpgradeProgressListener> ref = getOwner().presenterRef;
      if (msg.what == MSG_UPDATE_PROGRESS) {
        double p = (Double) msg.obj;
        if (ref != null && ref.get() != null) {
          getOwner().presenterRef.get().onProgressChanged(p);
        }
      }
      if (msg.what == MSG_OTA_SUCCESS) {
        Logger.i(TAG, "handleMessage: MSG_OTA_SUCCESS");
        if (ref != null && ref.get() != null) {
          ref.get().onUpgradeSuccess();
        }
      }
      if (msg.what == MSG_UPGRADE_TIMEOUT) {
        //Checking if it is upgrade timeout
        double p = (Double) msg.obj;
        Logger.i(TAG, "handleMessage: p = " + p);
        Logger.i(TAG, "handleMessage: currentProgress = " + getOwner().upgradeProgress);
        // Exact equality with the snapshot: any progress callback within the 5 s changes
        // upgradeProgress, so no retry is queued and the check is armed again while upgrading.
        if (getOwner().upgradeProgress == p) {
          getOwner().handler.sendEmptyMessageDelayed(MSG_RETRY_UPGRADE_TIMEMOUT, 2000L);
        } else if (getOwner().isUpgrading) {
          getOwner().sendProgressTimeout();
        }
      }
      // startOta's own guards decide whether this retry actually restarts anything.
      if (msg.what == MSG_RETRY_UPGRADE_TIMEMOUT) {
        // continue previous upgrade when upgrade is timeout
        getOwner().startOta();
      }
      if (msg.what == MSG_CONNECT_TIMEOUT && ref != null && ref.get() != null) {
        ref.get().onConnectTimeout();
      }
      if (msg.what == MSG_STATUS_CHANGED) {
        int step = (Integer) msg.obj;
        if (ref != null && ref.get() != null) {
          ref.get().onStepChanged(step);
        }
      }
    }

    public static void resetTimeout(OtaHandler handler) {
      handler.scheduleTimeout();
    }

    public static void setStep(OtaHandler handler, int step) {
      handler.sendStep(step);
    }

    /**
     * The step is boxed as an Integer and cast back in the MSG_STATUS_CHANGED branch.
     */
    public final void sendStep(int step) {
      Message msg = obtainMessage();
      msg.what = MSG_STATUS_CHANGED;
      msg.obj = step;
      sendMessage(msg);
    }

    public static void setProgress(OtaHandler handler, double progress) {
      handler.sendProgress(progress);
    }

    public final void sendProgress(double progress) {
      // The progress is boxed as a Double and cast back in handleMessage.
      Message msg = obtainMessage();
      msg.what = MSG_UPDATE_PROGRESS;
      msg.obj = progress;
      sendMessage(msg);
    }

    public final void scheduleTimeout() {
      // Replaces any pending connect timeout with a fresh 120 s one.
      removeMessages(MSG_CONNECT_TIMEOUT);
      sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 120000L);
    }
  }

  public final void requestBatteryInfo() {
    // Only for a connected device, which is cast to DefaultGattBleService to reach its GATT. The
    // listener is added before the reads so their replies reach batteryCallback.
    GaiaDevice device = connectionManager.getDevice();
    if (device != null && device.isConnected()) {
      GaiaGattBleService.DefaultGattBleService ble = (GaiaGattBleService.DefaultGattBleService) device;
      ble.addListener(batteryCallback);

      GaiaGattBleService.GattTarget target = new GaiaGattBleService.GattTarget(
          ble.getGatt(),
          "0000180f-0000-1000-8000-00805f9b34fb",
          "00002a19-0000-1000-8000-00805f9b34fb");
      executor.execute(() -> {
        // Up to ten read attempts 100 ms apart, stopping at the first one readValue accepts, so
        // the loop lasts at most about a second.
        for (int i = 0; i < 10; i++) {
          SystemClock.sleep(100L);
          boolean requested = target.readValue();
          Logger.i(TAG, "req battery: " + requested);
          if (requested) {
            break;
          }
        }
      });

      // Queued behind the read loop on the single-thread executor, so the listener is removed only
      // after the loop ends.
      executor.execute(() -> {
        removeBatteryCallback(ble);
      });
    }
  }

  public GaiaGattBleService.CharacteristicListener batteryCallback =
      new GaiaGattBleService.CharacteristicListener(
          "0000180f-0000-1000-8000-00805f9b34fb",
          "00002a19-0000-1000-8000-00805f9b34fb") {
        @Override
        public void onRead(byte[] value, int status) {
          // Needs at least two bytes: the first goes to power1 and the second to power2.
          // batteryInfoReceived is set even without a pairDevice, so onGaiaReady won't request
          // again.
          if (value == null || value.length < 2) {
            return;
          }
          batteryInfoReceived = true;
          ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
          byte left = buffer.get();
          byte right = buffer.get();

          Logger.iFormat(TAG, "onCharacteristicRead: L = %d, R = %d", left, right);

          if (pairDevice != null) {
            pairDevice.power1 = left;
            pairDevice.power2 = right;
            Logger.iFormat(TAG, "onCharacteristicRead: power1 = %d, power2 = %d", left, pairDevice.power2);
          }
        }
      };

  private void removeBatteryCallback(GaiaGattBleService.DefaultGattBleService ble) {
    ble.removeListener(batteryCallback);
    Logger.i(TAG, "remove central callback");
  }

}
