/*
 * Drives the companion home screen: a spinner of paired watches, the selected watch's connection
 * and battery status, the account avatar, a banner pager and a health view. onCreate registers
 * this activity with the banner presenter, the health data manager, account prefs and the
 * WearPairingPool singleton, and onDestroy undoes each of those registrations. Pool updates arrive
 * in onNodesChanged, which fills the spinner adapter and calls selectNode, which then draws the
 * status through showConnectionState. A watch the user picks in the spinner goes back to the pool
 * through setSelectedNode. A permission screen started with request code 1 gates
 * FitnessManager.start, and an account check runs once per creation.
 */
package com.torsazo.companion.aw.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import app.core.DeviceIdHelper;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.wear.util.AppKeyUtil;
import app.core.AccountApi;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.assistant.account.data.model.AccountInfo;
import com.torsazo.assistant.account.data.model.AccountInfoResponse;
import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.banner.BannerPresenter;
import com.torsazo.companion.aw.fitness.FitnessManager;
import com.torsazo.companion.aw.msgproxy.MessageDebugActivity;
import com.torsazo.companion.aw.perms.PermissionActivity;
import app.core.PermissionHelper;
import com.torsazo.companion.aw.service.manager.AppServiceManager;
import com.torsazo.companion.aw.ui.Navigator;
import app.core.BannerAdapter;
import com.torsazo.companion.aw.ui.settings.SettingsActivity;
import com.torsazo.companion.wear.WearPairingPool;
import com.torsazo.companion.wear.WearPairingPool.ConnectionState;
import app.core.WearNode;
import app.core.NodeSpinnerAdapter;
import app.core.WearInfoManager;
import app.core.CompanionTracker;
import app.core.BannerItem;
import com.torsazo.companion.base.ui.ConfirmDialog;
import com.torsazo.health.companion.HealthCenterActivity;
import app.core.DataListener;
import app.core.HealthDataManager;
import com.torsazo.health.companion.ui.HealthDetailView;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyException;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

import java.util.List;

public class MainActivity extends AppCompatActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener,
               AdapterView.OnItemSelectedListener,
               BannerPresenter.BannerListener,
               WearPairingPool.NodeListener,
               NodeSpinnerAdapter.NodeSelectedListener,
               DataListener<Object> {

  private static final String MODULE_NAME = "MainActivity";

  /**
   * Release builds ask only for fine location; requestPermissions uses storagePermissions instead
   * when LogUtil reports a debug build.
   */
  private static final String[] locationPermissions =
      new String[] {Manifest.permission.ACCESS_FINE_LOCATION};

  private static final String[] storagePermissions =
      new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

  /**
   * One shared zero-length array used as the body of the battery and info sync messages, whose
   * meaning is carried by the path alone.
   */
  private static final byte[] emptyPayload = new byte[0];

  @BindView(R.id.layout_title_bar_toast)
  ViewGroup layoutToast;

  @BindView(R.id.paired_devices)
  Spinner spinnerPaired;

  @BindView(R.id.image_status_connection)
  ImageView imageConnection;

  @BindView(R.id.text_status_connection)
  TextView textConnection;

  @BindView(R.id.text_status_battery)
  TextView textBattery;

  @BindView(R.id.image_avatar)
  ImageView imageAvatar;

  @BindView(R.id.health_center_view)
  HealthDetailView healthDetailView;

  @BindView(R.id.slogan_pager)
  ViewPager bannerPager;

  private NodeSpinnerAdapter pairedDevicesAdapter;

  private BannerAdapter bannerAdapter;

  private BannerPresenter presenter;

  private HealthDataManager healthManager;

  /**
   * Starts as an empty subscription so onDestroy can always unsubscribe; onCreate replaces it with
   * the result of syncAccount.
   */
  private Subscription accountSubscription = Subscriptions.empty();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);

    pairedDevicesAdapter = new NodeSpinnerAdapter(this);
    pairedDevicesAdapter.setListener(this);
    spinnerPaired.setAdapter(pairedDevicesAdapter);
    spinnerPaired.setOnItemSelectedListener(this);

    // The banner list arrives later through onBannersLoaded, which assigns it and notifies the
    // adapter.
    bannerAdapter = new BannerAdapter(this, null);
    bannerPager.setAdapter(bannerAdapter);
    bannerPager.setFocusable(true);
    bannerPager.setFocusableInTouchMode(true);
    bannerPager.requestFocus();

    presenter = new BannerPresenter(this);
    presenter.start(this);

    // HealthDataManager is a shared instance, so the listener added here has to be removed again
    // in onDestroy.
    healthManager = HealthDataManager.getInstance();
    healthManager.addListener(this);

    refreshAvatar();

    AccountPrefs.registerListener(this);
    WearPairingPool.getInstance().addListener(this);

    // Launches PermissionActivity with request code 1; if location is not yet granted,
    // FitnessManager.start runs later from onActivityResult once that screen returns RESULT_OK.
    requestPermissions();

    accountSubscription = syncAccount(this);
    AppServiceManager.getInstance().start(this);


    // init always runs, but start is called here only when location is already granted, which
    // covers launches after the permission was given earlier.
    FitnessManager.init(this);
    if (PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
      FitnessManager.start(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Each registration made in onCreate is undone here so the shared managers stop calling back
    // into this destroyed activity.
    presenter.release();
    presenter = null;

    healthManager.removeListener(this);

    AccountPrefs.unregisterListener(this);
    WearPairingPool.getInstance().removeListener(this);

    accountSubscription.unsubscribe();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Health data is requested again on every resume, not only at creation.
    HealthDataManager.getInstance().requestData();

    // The battery sync goes out only while the message proxy is connected; a MessageProxyException
    // is swallowed so a proxy failure never stops the resume.
    try {
      if (MessageProxyClient.getInstance().isConnected()) {
        LogUtil.d(MODULE_NAME, "onResume, send battery sync to all nodes.");
        MessageProxyClient.getInstance().sendMessageToAll("/companion/sync_wear_battery");
      }
    } catch (MessageProxyException ignore) {}
  }

  @OnClick({R.id.layout_title_bar_toast, R.id.image_avatar, R.id.hello, R.id.health})
  public void onClickView(View view) {
    // These ids must match the ones MainActivity_ViewBinding routes to this method; the hello view
    // opens the message debug screen without tracking a click.
    switch (view.getId()) {
      case R.id.image_avatar:
        reportEvent("user_center");

        // Without a stored user id the avatar opens login; with one
        // it opens settings.
        if (isAccountEmpty()) {
          Navigator.startLogin(this, Navigator.getLoginExtras(this));
        } else {
          SettingsActivity.launch(this);
        }
        break;
      case R.id.health:
        reportEvent("health_center");

        startActivity(new Intent(this, HealthCenterActivity.class));
        break;
      case R.id.hello:
        startActivity(new Intent(this, MessageDebugActivity.class));
        break;
      case R.id.layout_title_bar_toast:
        openAndroidWear();
        break;
    }
  }

  /**
   * Records a click on the home page of the companion module, with pageName as the button name.
   */
  private void reportEvent(String pageName) {
    CompanionTracker.getInstance()
        .module("companion")
        .click()
        .page("home")
        .button(pageName)
        .track();
  }

  private void refreshAvatar() {
    loadAvatar();
  }

  /**
   * When AccountManager holds no account info the current image is left as it is; an empty head
   * URL shows the anonymous icon, and a non-empty one is loaded circle-cropped by Glide with that
   * icon as placeholder.
   */
  private void loadAvatar() {
    AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
    if (accountInfo != null) {
      if (!TextUtils.isEmpty(accountInfo.headUrl)) {
         Glide.with(this).load(accountInfo.headUrl)
             .placeholder(R.drawable.ic_anonymous)
             .transform(new CircleCrop())
             .into(imageAvatar);
      } else {
        imageAvatar.setImageResource(R.drawable.ic_anonymous);
      }
    }
  }

  /**
   * The toast banner is hidden first, so afterwards it is visible only for a Disconnected node. A
   * null node clears both texts and leaves the connection icon unchanged.
   */
  private void showConnectionState(WearNode info) {
    layoutToast.setVisibility(View.GONE);

    if (info == null) {
      textConnection.setText("");
      textBattery.setText("");

      return;
    }

    // A negative level means the watch has not reported yet: a level of 80 is formatted through
    // main_battery_level, while -1 shows main_battery_default.
    if (info.batteryLevel >= 0) {
      textBattery.setText(getString(R.string.main_battery_level, info.batteryLevel));
    } else {
      textBattery.setText(R.string.main_battery_default);
    }

    switch (info.connectionState) {
      case Disconnected:
        imageConnection.setImageDrawable(null);
        textConnection.setText(R.string.main_status_disconnected);

        // Disconnected is the only state that raises the toast, and tapping the toast opens
        // Android Wear through onClickView.
        showToast(getString(R.string.main_status_disconnected),
            getString(R.string.main_notify_goto_aw));

        break;
      case ConnectedCloud:
        imageConnection.setImageResource(R.drawable.ic_status_cloud);
        textConnection.setText(R.string.main_status_connected_cloud);

        break;
      case ConnectedNearby:
        imageConnection.setImageResource(R.drawable.ic_status_bluetooth);
        textConnection.setText(R.string.main_status_connected);

        break;
    }
  }

  private void showToast(String title, String subTitle) {
    layoutToast.setVisibility(View.VISIBLE);

    TextView titleView = layoutToast.findViewById(R.id.toast_title);
    TextView subTitleView = layoutToast.findViewById(R.id.toast_subtitle);

    titleView.setText(title);
    subTitleView.setText(subTitle);
  }

  /**
   * Reads the node at the spinner's current position; a row that has no node gives an empty id.
   */
  private String getSelectedNodeId() {
    WearNode info = pairedDevicesAdapter.getNode(spinnerPaired.getSelectedItemPosition());
    return info == null ? "" : info.nodeId;
  }

  /**
   * An unknown id, for which indexOfNode returns a negative value, falls back to row 0, so some
   * row is always selected before the status is drawn.
   */
  private void selectNode(String nodeId) {
    int index = pairedDevicesAdapter.indexOfNode(nodeId);
    if (index < 0) {
      index = 0;
    }

    // Re-selecting the shown row would report the selection again.
    if (spinnerPaired.getSelectedItemPosition() != index) {
      spinnerPaired.setSelection(index);
    }
    // The adapter's own selected position is updated even when the spinner already showed this
    // row.
    pairedDevicesAdapter.setSelectedPosition(index);

    showConnectionState(pairedDevicesAdapter.getNode(index));
  }

  private boolean isAccountEmpty() {
    return TextUtils.isEmpty(AccountPrefs.getUserId());
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Any key change refreshes the avatar; an empty stored user id afterwards finishes the
    // activity.
    refreshAvatar();

    // In case of log-out.
    if (isAccountEmpty()) {
      finish();
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    LogUtil.d(MODULE_NAME, "Selected %d", i);

    reportEvent("device_list");

    // getNode returns null for rows that hold no paired node, and the last such row stands for
    // adding a watch.
    WearNode info = pairedDevicesAdapter.getNode(i);
    if (info == null) {
      // Jump to launch AW.
      if (pairedDevicesAdapter.isLastPosition(i)) {
        LogUtil.i(MODULE_NAME, "Selected pair new, jump to Android Wear");
        openAndroidWear();
        reportEvent("add_watch");
      }

      // The spinner position is still the tapped row here, so getSelectedNodeId gives an empty id
      // and selectNode lands on the index indexOfNode returns for it, or row 0 when that is
      // negative.
      selectNode(getSelectedNodeId());
    } else {
      LogUtil.i(MODULE_NAME,
          "Selected paired node %s(%s), connection %s, battery %d %%",
          info.nodeName,
          info.nodeId,
          info.connectionState.name(),
          info.batteryLevel);

      // A real node is handed to the pool as the new selection; the status line is not redrawn in
      // this branch.
      WearPairingPool.getInstance().setSelectedNode(info.nodeId);
    }
  }

  /**
   * Falls back to the download page when the Android Wear app is not installed.
   */
  private void openAndroidWear() {
    if (Navigator.isAndroidWearInstalled(this)) {
      Navigator.launchAndroidWear(this);
    } else {
      LogUtil.w(MODULE_NAME, "Android Wear has been uninstalled.");
      Navigator.openAndroidWearDownload(this);
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {}

  @Override
  public void onNodeClicked(final NodeSpinnerAdapter adapter, final String nodeId) {
    LogUtil.d(MODULE_NAME, "Alert dialog for remove node %s", nodeId);

    final ConfirmDialog removeDialog = new ConfirmDialog(this);

    removeDialog.setMessageText(getString(R.string.main_device_remove_alert));
    removeDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.ok));
    removeDialog.setCanceledOnTouchOutside(true);
    removeDialog.setCancelable(true);
    removeDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
      @Override
      public void onOkClick() {
        LogUtil.i(MODULE_NAME, "Confirm remove node %s", nodeId);

        removeDialog.dismiss();
        WearPairingPool.getInstance().removeNode(MainActivity.this, nodeId);
        WearInfoManager.getInstance().removeWearInfo(nodeId);

        reportEvent("delete_watch");
      }

      @Override
      public void onCancelClick() {
        removeDialog.dismiss();
      }
    });

    removeDialog.show();
  }

  @Override
  public void onNodesChanged(List<WearNode> wearNodeInfos, String nodeId) {
    // To get battery sync or new-then-persisted nodes.
    for (WearNode info : wearNodeInfos) {
      if (!info.persisted) {
        WearPairingPool.getInstance().persistNode(this, info.nodeId);
      }

      if (info.connectionState != ConnectionState.Disconnected) {
        if (info.batteryLevel < 0) {
          LogUtil.d(MODULE_NAME,
              "Battery level not init for %s, send a sync",
              info.nodeId);

          MessageProxyClient.getInstance().sendMessage(info.nodeId, "/companion/sync_wear_battery", emptyPayload);
        }
      }

      if (WearInfoManager.getInstance().getWearInfo(info.nodeId) == null) {
        LogUtil.d(MODULE_NAME,
            "WearInfo not init for %s, send a sync",
            info.nodeId);

        MessageProxyClient.getInstance().sendMessage(info.nodeId, "/companion/sync_wear_info", emptyPayload);
      }
    }

    // The adapter is refreshed before selectNode so the index lookup sees the new list.
    pairedDevicesAdapter.setNodes(wearNodeInfos);
    selectNode(nodeId);

    // All nodes are gone, return to start page.
    if (wearNodeInfos.isEmpty()) {
      LogUtil.i(MODULE_NAME, "All paired nodes are gone, return to start page");
      finish();

      startActivity(Navigator.getStartIntent(this));
    }
  }

  @Override
  public void onBannersLoaded(List<BannerItem> slogaBanners) {
    // The adapter's list is replaced outright, not merged, before the pager redraws.
    bannerAdapter.banners = slogaBanners;
    bannerAdapter.notifyDataSetChanged();   //刷新adapter
  }

  @Override
  public void setLoadingIndicator(boolean sync) {
    // When sync is false the health view's time is reset to 0; true leaves it unchanged.
    if (!sync) {
      healthDetailView.setTime(0);
    }
  }

  private void requestPermissions() {
    final String[] permissions = LogUtil.isDebug() ?
        storagePermissions : locationPermissions;

    final String rationalMessage = LogUtil.isDebug() ?
        getString(R.string.main_permission_denied_rationale_debug) :
        getString(R.string.main_permission_denied_rationale);

    // The same rationale text is passed for both message arguments; request code 1 is the value
    // onActivityResult checks.
    PermissionActivity.start(this, 1, permissions, rationalMessage, rationalMessage);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    LogUtil.d(MODULE_NAME, "onActivityResult for %d: %d", requestCode, resultCode);

    if (requestCode == 1 && resultCode == RESULT_OK) {
      FitnessManager.start(this);
    }
  }

  /**
   * With no stored user id nothing is requested and an empty subscription is returned; otherwise
   * account info is fetched on the io scheduler and the reply is handled on the ui scheduler.
   */
  private Subscription syncAccount(final Context context) {
    Subscription subscription = Subscriptions.empty();

    String uid = AccountPrefs.getUserId();
    if (!TextUtils.isEmpty(uid)) {
      String deviceId = DeviceIdHelper.getDeviceId(context);

      final AccountApi.AppSchedulers apiConfig = AccountApi.getSchedulers();

      subscription = AccountApi.getService().getAccountInfo(uid, deviceId, AppKeyUtil.getAppKey(context))
          .subscribeOn(apiConfig.io())
          .observeOn(apiConfig.ui())
          .subscribe(new Action1<AccountInfoResponse>() {
            @Override
            public void call(AccountInfoResponse info) {
              // An expired token logs the user out: prefs and cached account info are cleared, the
              // start screen is launched from the given context and a short toast says why. Any
              // other reply is ignored.
              if (info.isTokenExpired()) {             // Token 失效
                LogUtil.w(MODULE_NAME, "Account expired, need re-login.");
                AccountPrefs.clear();
                AccountManager.getInstance().clearAccountInfo();
                context.startActivity(Navigator.getStartIntent(context));
                Toast.makeText(context, R.string.account_expired, Toast.LENGTH_SHORT).show();
              }
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              // A failed request is only logged, and the stored account is kept.
              LogUtil.e(MODULE_NAME, "failed get account info", throwable);
            }
          });
    }

    return subscription;
  }
}
