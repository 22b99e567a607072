/*
 * Watch home screen that ties BLE state, device records and health numbers to its views.
 * BaseFragment.onViewCreated first runs initView, which binds the views, opens
 * notification-listener settings if needed and asks for permissions. It then runs initData, which
 * reads the stored MAC address and subscribes to connection and device-entity streams that refresh
 * cardAdapter and the node list. Health callbacks and a day check redraw the summary card, and
 * each feature card opens its screen only while the watch is connected. onResume syncs data when
 * connected, and onDestroyView drops the listener and subscriptions.
 */
package app.core;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torsazo.assistant.mcu.ui.onlinedial.OnlineDialActivity;
import com.torsazo.assistant.mcu.ui.settings.SmartModeActivity;
import com.torsazo.assistant.mcu.ui.settings.other.OtherActivity;
import com.torsazo.assistant.mcu.ui.settings.remind.SmartRemindActivity;
import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.aw.R;
import com.torsazo.soltavo.youngwatch.data.BleDevice;

import java.util.ArrayList;
import java.util.List;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;

public class WatchLiteFragment extends BaseFragment implements DataListener {
  /**
   * Built once in the static block; ANSWER_PHONE_CALLS is only listed on Android O and later,
   * since that permission was added at API 26.
   */
  public static final String[] PERMISSIONS;

  static {
    List<String> permissionList = new ArrayList<>();
    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
    permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
    permissionList.add(Manifest.permission.CAMERA);
    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    permissionList.add(Manifest.permission.READ_CALL_LOG);
    permissionList.add(Manifest.permission.RECEIVE_SMS);
    permissionList.add(Manifest.permission.READ_CONTACTS);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      permissionList.add(Manifest.permission.ANSWER_PHONE_CALLS);
    }
    PERMISSIONS = permissionList.toArray(new String[0]);
  }

  /**
   * Owns the connection and entity subscriptions; onDestroyView clears them through onCleared.
   */
  public final WatchLiteViewModel subscriptions = new WatchLiteViewModel();

  public CardAdapter cardAdapter;
  public Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * A single Runnable instance, so postRefresh can remove a pending run before posting again.
   */
  public Runnable refreshTask = () -> refreshCardView();

  public DeviceInfoEntity deviceEntity;
  public StateHolder stateHolder = new StateHolder();
  public String macAddress;

  public CardContainerView cardContainer;
  public HealthSummaryView healthCard;
  public DeviceNodeContainer nodeContainer;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_watch_lite;
  }

  public CompositeSubscription disposables = new CompositeSubscription();

  private void openHelpCenter(View v) {
    // Every card action returns early when the watch is not connected.
    if (checkDeviceConnected()) {
      return;
    }
    Intent intent = new Intent(getContext(), BrowserActivity.class);
    intent.putExtra("url",
        "http://activities.example/vpa/watch-help/index.html");
    intent.putExtra("can_goback", true);
    intent.putExtra("key_title", getString(R.string.title_help_center));
    startActivity(intent);
  }

  private void openOnlineDial(View v) {
    if (checkDeviceConnected()) {
      return;
    }
    Intent intent = new Intent(getContext(), OnlineDialActivity.class);
    startActivity(intent);
  }

  private void openSmartMode(View v) {
    if (checkDeviceConnected()) {
      return;
    }
    Intent intent = new Intent(getContext(), SmartModeActivity.class);
    startActivity(intent);
  }

  private void openSmartRemind(View v) {
    if (checkDeviceConnected()) {
      return;
    }
    SmartRemindActivity.start(getContext());
  }

  private void openOtherSettings(View v) {
    if (checkDeviceConnected()) {
      return;
    }
    OtherActivity.start(getActivity());
  }

  private void onConnectStateChanged(Boolean aBoolean) {
    Logger.i("WatchLiteFragment", "connectState changed %b", aBoolean);
    // Runs on the main thread because initData observes on AndroidSchedulers.mainThread().
    cardAdapter.refreshState();
    updateDeviceNodes();
  }

  private void onEntityChanged(DeviceInfoEntity deviceEntity) {
    Logger.d("WatchLiteFragment", "entity changed %s " + deviceEntity);
    // A null entity is ignored, so the last known entity stays in use.
    if (deviceEntity == null) {
      return;
    }
    this.deviceEntity = deviceEntity;
    cardAdapter.setEntity(deviceEntity);
    updateDeviceNodes();
  }


  private void refreshCardView() {
    Logger.d("WatchLiteFragment", "refresh card view");
    reportHealthData();
  }

  private void refreshIfNewDay() {
    // A refresh is posted only when elapsedDays returns a positive count.
    long day = TimeUtil.elapsedDays(System.currentTimeMillis());

    if (day > 0) {
      postRefresh();
    }
  }

  public final List<CardItem> buildCardItems() {
    List<CardItem> items = new ArrayList<>();
    // Each card carries a method reference, so a tap runs the matching open method and its
    // connection check.
    items.add(new CardItem(R.string.watch_lite_face_setting, R.drawable.ic_face_center, true, this::openOnlineDial));
    items.add(new CardItem(R.string.watch_lite_face_intelligence_mode, R.drawable.ic_intelligence_mode, this::openSmartMode));
    items.add(new CardItem(R.string.watch_lite_face_intelligence_reminder, R.drawable.ic_intelligence_reminder, this::openSmartRemind));
    items.add(new CardItem(R.string.watch_lite_face_more_function, R.drawable.ic_more_function, this::openOtherSettings));
    items.add(new CardItem(R.string.watch_lite_face_use_help, R.drawable.ic_use_help, this::openHelpCenter));
    return items;
  }

  public final void loadDeviceAddress() {
    final BleDevice currentDevice = DeviceStore.loadDevice();
    if (currentDevice != null) {
      // macAddress stays null when no device is stored, and that null is then passed to every
      // connection check and stream filter.
      macAddress = currentDevice.getMacAddress();
    }
  }

  /**
   * True means the watch at macAddress is not connected; the toast is shown before returning.
   */
  public final boolean checkDeviceConnected() {
    if (!subscriptions.isDeviceConnected(macAddress)) {
      Toast.makeText(getActivity(), R.string.band_disconnect, Toast.LENGTH_SHORT).show();
      return true;
    }
    return false;
  }

  public final void applyLanguageSetting() {
    String languageName = LanguageConfig.instance.getLanguage();
    // Maps the stored language name to the code sent to the watch; any name not listed sends 0.
    switch (languageName) {
      case "language_english":
        WatchLiteDeviceManager.INSTANCE.setLanguage(2);
        break;
      case "language_rusia":
        WatchLiteDeviceManager.INSTANCE.setLanguage(14);
        break;
      case "language_japan":
        WatchLiteDeviceManager.INSTANCE.setLanguage(4);
        break;
      case "language_german":
        WatchLiteDeviceManager.INSTANCE.setLanguage(5);
        break;
      case "language_spanish":
        WatchLiteDeviceManager.INSTANCE.setLanguage(6);
        break;
      case "language_france":
        WatchLiteDeviceManager.INSTANCE.setLanguage(7);
        break;
      case "language_italy":
        WatchLiteDeviceManager.INSTANCE.setLanguage(8);
        break;
      default:
        WatchLiteDeviceManager.INSTANCE.setLanguage(0);
        break;
    }

  }

  @Override
  public String getDeviceType() {
    return "ticlite";
  }

  public final void initData() {
    loadDeviceAddress();

    // loadDeviceAddress must run first, because both streams filter by the macAddress value passed
    // in here.
    subscriptions.addDisposable(subscriptions.watchConnectState(macAddress).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> onConnectStateChanged(aBoolean),
        throwable -> Logger.e("WatchLiteFragment", "Get state failure", throwable)));
    subscriptions.addDisposable(subscriptions.trackDevice(macAddress).observeOn(AndroidSchedulers.mainThread()).subscribe(deviceEntity -> onEntityChanged(deviceEntity),
        throwable -> Logger.w("WatchLiteFragment", "Update ui fail", throwable)));

    cardContainer.setLimitDataLength(false);
    cardContainer.setContentData(buildCardItems());

  }

  @Override
  public void initView(View view) {
    super.initView(view);
    cardContainer = view.findViewById(R.id.card_container);
    healthCard = view.findViewById(R.id.health_card);
    nodeContainer = view.findViewById(R.id.node_container);

      // Skips the settings screen and the permission request when the fragment has no context.
      if (getContext() == null) {
        return;
      }

      // Opens the notification-listener settings screen every time the view is initialized while
      // access is still off.
      if (!NotificationHelper.isListenerEnabled(getContext())) {
        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
      }
      requestPermissions();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (getActivity() != null) {
      // Created before super.onCreateView so that initData's subscriptions, started later from
      // onViewCreated, find it; it stays null if no activity is attached.
      cardAdapter = new CardAdapter(deviceEntity, getActivity(), subscriptions);
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Drops the watchers and the health-data listener added in onViewCreated, so their
    // main-thread callbacks cannot touch the destroyed view.
    subscriptions.onCleared();
    disposables.clear();
    HealthDataManager.getInstance().removeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    stateHolder.markResumed();

    // Only a connected watch gets the data request, the sync and, 15 seconds later, the language
    // push.
    if (subscriptions.isDeviceConnected(macAddress)) {
      HealthDataManager.getInstance().requestData();

      WatchLiteDeviceManager.INSTANCE.syncData();
      // push the phone's language to the watch after a delay
      WatchLiteDeviceManager.mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          applyLanguageSetting();
        }
      }, 15000);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    if (null == view) {
      return;
    }
    // BaseFragment.onViewCreated runs initView(view) and initData.
    super.onViewCreated(view, savedInstanceState);

    // Registered after super, so healthCard is already bound when a callback redraws the summary.
    HealthDataManager.getInstance().addListener(this);
    scheduleRefresh();
  }

  @Override
  public void setLoadingIndicator(boolean active) {
    // The summary card is redrawn when loading finishes, not when it starts.
    if (!active) {
      reportHealthData();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    if (isVisibleToUser) {
      // Each time the fragment becomes visible, the device type is reported and a sync request is
      // scheduled 5 seconds later.
      DeviceReporter.report(getDeviceType(), getActivity());
      WatchLiteDeviceManager deviceManager = WatchLiteDeviceManager.INSTANCE;
      deviceManager.getHandler().postDelayed(deviceManager::requestSyncData, 5000);
    }
  }

  public final void requestPermissions() {
    if (getActivity() == null) {
      return;
    }
    // Asks for the whole PERMISSIONS set under request code 10001 when hasPermissions reports
    // false.
    if ((!PermissionHelper.hasPermissions(getActivity(), PERMISSIONS))) {
      PermissionHelper.request(
          getActivity(), 10001,
          PERMISSIONS);
    }
  }

  public final void scheduleRefresh() {
    AppComponent.get().getMainHandler().post(() -> refreshIfNewDay());
  }

  public final void reportHealthData() {
    // Returns when detached; otherwise fills the health card with the manager's current steps,
    // calories and distance under today's formatted date.
    if (getActivity() == null) {
      return;
    }
    HealthDataManager manager = HealthDataManager.getInstance();
    final int steps = manager.getStep();
    final int calories = manager.getCalorie();
    final float distance = manager.getDistance();
    healthCard.updateSummary(TimeFormatUtils.formatDate(System.currentTimeMillis()),
        calories, steps, distance);
  }

  public final void postRefresh() {
    // Removing first collapses repeated calls into one pending refresh on the main looper.
    mainHandler.removeCallbacks(refreshTask);
    mainHandler.post(refreshTask);
  }

  public final void updateDeviceNodes() {
    // The first call installs a list holding cardAdapter as the only node; later calls update that
    // node in place.
    if (nodeContainer.getDeviceNodes() == null) {
      ArrayList<DeviceNode> nodes = new ArrayList<>();
      nodes.add(cardAdapter);

      nodeContainer.setDeviceNodes(nodes);
    } else {
      nodeContainer.updateNode(cardAdapter);
    }
  }

}
