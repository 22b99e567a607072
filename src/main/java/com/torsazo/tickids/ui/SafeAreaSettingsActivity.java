/*
 * Shows a child device's safe areas in two lists and deletes them on request, writing each change
 * back through the server. initUI builds the lists from the cached setting held by SettingsClient.
 * The first list always has exactly two rows, the home and school entries. The second list holds
 * every other saved area. A delete from either adapter rebuilds the setting without that area,
 * stores it in settingResp and sends it through updateSetting. A successful save updates the cache
 * and pushes the setting to the device. Returning from the map screen reloads the cache and
 * rebuilds both lists.
 */
package com.torsazo.tickids.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import app.core.AppContext;
import app.core.BaseActivity;
import app.core.DeviceCommander;
import app.core.DensityUtils;
import rx.schedulers.Schedulers;
import com.google.gson.Gson;
import app.core.ListDividerDecoration;
import app.core.Logger;
import app.core.NezhaClient;
import app.core.PushSetting;
import app.core.ResColors;
import app.core.ResDrawables;
import app.core.ResIds;
import app.core.ResLayouts;
import app.core.ResMenus;
import app.core.ResStrings;
import app.core.SettingsClient;
import rx.subscriptions.CompositeSubscription;
import rx.Subscription;
import app.core.UserSession;

/**
 * 安全地带设置界面
 */
public class SafeAreaSettingsActivity extends BaseActivity {

  /**
   * Tag passed to Logger for every message this screen writes.
   */
  private static final String TAG = "SafeAreaSettins";
  public RecyclerView safeAreaRecycler;
  public RecyclerView otherAreaRecycler;
  public DeviceInfo deviceInfo;

  /**
   * Holds the load and save network calls so that onDestroy can cancel them together.
   */
  public CompositeSubscription disposables = new CompositeSubscription();

  /**
   * Gives the list a vertical LinearLayoutManager and a divider decoration that uses the
   * listDivider color and sizes of 1 dp and 22 dp converted to pixels.
   */
  public final void setupRecyclerView(RecyclerView recyclerView) {
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(new ListDividerDecoration(0, getResources().getColor(ResColors.listDivider),
        DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 22), 0, 0, 0), 0);
  }

  @Override
  public int getLayoutId() {
    return ResLayouts.safeAreaSettings;
  }

  /**
   * The setting currently shown. It is replaced by the cache in initUI, by a remote load, by a
   * successful save, and by each delete before the update is sent.
   */
  public SettingProto.SettingResp settingResp;

  /**
   * Needs deviceInfo to be set first, because it reads the cache by deviceInfo.kidsId.
   */
  public final void initUI() {
    List<SettingProto.Area> areas = new ArrayList<>();
    // Placeholder rows with only a title. They stay in the list when the setting has no area
    // titled home or school, so both rows always show.
    SettingProto.Area defaultHome = SettingProto.Area.newBuilder().setTitle(getString(ResStrings.safeAreaHome)).build();
    SettingProto.Area defaultSchool = SettingProto.Area.newBuilder().setTitle(getString(ResStrings.safeAreaSchool)).build();
    settingResp = SettingsClient.getInstance().getCachedSetting(deviceInfo.kidsId);
    // Matches areas by their title string. When several areas share the home title, the last one
    // becomes the home row.
    for (SettingProto.Area area : settingResp.getSetting().getSafeAreaList()) {
      if (getString(ResStrings.safeAreaHome).equals(area.getTitle())) {
        defaultHome = area;
        continue;
      }
      if (getString(ResStrings.safeAreaSchool).equals(area.getTitle())) {
        defaultSchool = area;
      }
    }
    areas.add(defaultHome);
    areas.add(defaultSchool);

    // Removal uses protobuf value equality. A placeholder that never came from the setting matches
    // nothing, so removing it leaves the list unchanged.
    List<SettingProto.Area> otherAreas = new ArrayList<>(settingResp.getSetting().getSafeAreaList());
    otherAreas.remove(defaultHome);
    otherAreas.remove(defaultSchool);

    SafeAreaAdapter safeAreaAdapter = new SafeAreaAdapter(this, areas);
    SafeAreaAdapter otherAreaAdapter = new SafeAreaAdapter(this, otherAreas);
    safeAreaRecycler.setAdapter(safeAreaAdapter);

    otherAreaRecycler.setAdapter(otherAreaAdapter);
    // The other-areas header acts as the empty view, so remove() hides it when the last other area
    // is deleted. It starts hidden when there are no other areas.
    otherAreaAdapter.setEmptyView(findViewById(ResIds.otherAreaHeader));
    findViewById(ResIds.otherAreaHeader).setVisibility(otherAreas.size() > 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * Saves the whole setting for the signed-in user on the io scheduler and handles the reply on
   * the main thread. The device push path is fixed to the active-safe-area path.
   */
  public final void updateSetting(SettingProto.SettingResp currentSetting) {
    String userId = UserSession.getUserId();
    Subscription disposable = NezhaClient.getInstance()
        .updateSetting(userId, currentSetting.getSetting())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(resp -> onSettingSaved(currentSetting, "/tickids/safeArea/active", resp),
            throwable -> onSettingSaveError(throwable));
    disposables.add(disposable);
  }

  /**
   * Converts the setting to a PushSetting, serializes it with Gson and sends it to the device with
   * the given path.
   */
  public final void sendPushMessage(SettingProto.SettingResp currentSetting, String path) {
    PushSetting pushSetting = PushSetting.of(currentSetting.getSetting());
    String message = new Gson().toJson(pushSetting);
    Logger.info(TAG, "sendPushMessageToTickids, path = %s, message = %s", path, message);
    DeviceCommander.sendMessage(deviceInfo.kidsId, path, message);
  }

  public final void showNetworkError() {
    Toast.makeText(AppContext.getContext(), ResStrings.networkError, Toast.LENGTH_SHORT).show();
  }

  public final void showErrorMessage(String message) {
    Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Fetches the latest setting for the device. The result only updates the cache and settingResp.
   * It does not call initUI, so the lists keep their current rows.
   */
  public final void loadSettings() {
    Subscription disposable = NezhaClient.getInstance().getSettingByKey(deviceInfo.kidsId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(setting -> onSettingLoaded(setting), throwable -> onSettingLoadError(throwable));
    disposables.add(disposable);
  }

  /**
   * 保存设置的结果
   */
  private void onSettingSaved(SettingProto.SettingResp currentSetting, String path, SettingProto.SettingResp settingResp) {
    // A null reply is treated as a network error. Error code 0 means success. Any other code shows
    // the server's message, and the cache and field stay unchanged.
    if (settingResp != null) {
      Logger.info(TAG, "errorCode = %s, errorMsg = %s ", settingResp.getErrCode(), settingResp.getErrMsg());
      if (settingResp.getErrCode() == 0) {
        SettingsClient.getInstance().saveSetting(currentSetting);
        sendPushMessage(currentSetting, path);
        this.settingResp = currentSetting;
      } else {
        showErrorMessage(settingResp.getErrMsg());
      }
    } else {
      showNetworkError();
    }
  }

  /**
   * 保存设置失败
   */
  private void onSettingSaveError(Throwable throwable) {
    // Shows the same toast as a null reply, then logs the cause.
    showNetworkError();
    Logger.error(TAG, "error updateSettingStatus", throwable);
  }

  /**
   * Uses the same result rules as onSettingSaved, but it sends nothing to the device.
   */
  private void onSettingLoaded(SettingProto.SettingResp setting) {
    if (setting != null) {
      Logger.info(TAG, "errorCode = %s, errorMsg = %s ", setting.getErrCode(), setting.getErrMsg());
      if (setting.getErrCode() == 0) {
        SettingsClient.getInstance().saveSetting(setting);
        settingResp = setting;
      } else {
        showErrorMessage(setting.getErrMsg());
      }
    } else {
      showNetworkError();
    }
  }

  /**
   * 加载设置失败
   */
  private void onSettingLoadError(Throwable throwable) {
    // Any failure of the load shows the generic network toast.
    showNetworkError();
    Logger.error(TAG, "error updateSettingStatus", throwable);
  }


  /**
   * Inner class so that remove() can reach the activity's settingResp and updateSetting directly.
   */
  public class SafeAreaAdapter extends RecyclerView.Adapter<SafeAreaViewHolder> {
    public List<SettingProto.Area> areas;
    public Activity activity;
    public View emptyView;
    public final String defaultTitle;
    public final String secondTitle;

    public SafeAreaAdapter(Activity activity, List<SettingProto.Area> areas) {
      this.activity = activity;
      this.areas = areas;
      defaultTitle = activity.getString(ResStrings.safeAreaHome);
      secondTitle = activity.getString(ResStrings.safeAreaSchool);
    }

    @SuppressLint("InflateParams")
    @Override
    public SafeAreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(ResLayouts.safeAreaItem, parent, false);
      return new SafeAreaViewHolder(activity, itemView);
    }

    @Override
    public void onBindViewHolder(SafeAreaViewHolder holder, int position) {
      // The title set here is overwritten below once the empty-title fallback is applied.
      holder.titleView.setText(areas.get(position).getTitle());
      final Context context = holder.itemView.getContext();
      // Latitude and longitude both exactly 0 mark an area as not set. This matches the 0,0
      // coordinates the add menu passes for a new area.
      if (areas.get(position).getLat() == 0 && areas.get(position).getLng() == 0) {
        holder.subtitleView.setText(context.getString(ResStrings.safeAreaNotSet));
      } else {
        holder.subtitleView.setText(context.getString(ResStrings.safeAreaSet));
      }
      // The icon is chosen from the raw title, before the empty-title fallback. An untitled area
      // therefore gets the other-area icon.
      String title = areas.get(position).getTitle();
      if (defaultTitle.equals(title)) {
        holder.iconView.setImageResource(ResDrawables.safeAreaHomeIcon);
      } else if (secondTitle.equals(title)) {
        holder.iconView.setImageResource(ResDrawables.safeAreaSchoolIcon);
      } else {
        holder.iconView.setImageResource(ResDrawables.safeAreaOtherIcon);
      }
      // An untitled row is labelled with the default name plus its position. For example, position
      // 2 shows the default name followed by 2.
      if (TextUtils.isEmpty(title)) {
        title = context.getString(ResStrings.safeAreaDefaultName) + position;
      }

      holder.titleView.setText(title);
      // Listeners read the holder's current adapter position when clicked, so the row that is
      // removed is still correct after earlier deletions shift the rows.
      holder.deleteView.setOnClickListener(v -> onDeleteClick(holder, v));
      holder.mapEntryView.setOnClickListener(v -> onItemClick(holder, context, v));
    }

    private void onDeleteClick(SafeAreaViewHolder holder, View v) {
      remove(holder.getAdapterPosition());
    }

    private void onItemClick(SafeAreaViewHolder holder, Context context, View v) {
      // getAdapterPosition is -1 while the row has no adapter position. The range check stops that
      // value, and any stale index, from reaching areas.get.
      if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < areas.size()) {
        SettingProto.Area area = areas.get(holder.getAdapterPosition());
        Intent intent = new Intent(context, SafeAreaMapViewActivity.class);
        intent.putExtra("params", deviceInfo);
        intent.putExtra("name", area.getTitle());
        intent.putExtra("lat", area.getLat());
        intent.putExtra("lng", area.getLng());
        intent.putExtra("distance", area.getDistance());
        // Started from the activity with request code 0, so onActivityResult refreshes the lists
        // when the map screen returns.
        activity.startActivityForResult(intent, 0);
      }
    }

    @Override
    public int getItemCount() {
      return areas.size();
    }

    public void setEmptyView(View emptyView) {
      this.emptyView = emptyView;
    }

    public void remove(int position) {
      // Out-of-range positions, such as -1 from a detached holder, are ignored, and no save is
      // sent.
      if (position < 0 || position >= areas.size()) {
        return;
      }
      SettingProto.Area removedArea = areas.remove(position);
      if (emptyView != null) {
        // Only the other-areas adapter has an empty view, so deleting a home or school row changes
        // no visibility.
        emptyView.setVisibility(areas.size() > 0 ? View.VISIBLE : View.GONE);
      }
      notifyDataSetChanged();
      // Builds the new setting from settingResp, not from the adapter list, so only the removed
      // area changes.
      SettingProto.Setting.Builder newSettingBuilder = settingResp.getSetting().toBuilder();
      // 按内容定位，适配器下标与设置中的下标不一定相同
      int settingIndex = newSettingBuilder.getSafeAreaList().indexOf(removedArea);
      // If the area is not in the setting, such as a home or school placeholder, the setting stays
      // as it was but is still sent.
      if (settingIndex >= 0) {
        newSettingBuilder.removeSafeArea(settingIndex);
      }
      // settingResp changes before the server confirms the save. A failed save leaves the field
      // holding the deletion while the cache keeps the old setting.
      settingResp = settingResp.toBuilder().setSetting(newSettingBuilder).build();
      updateSetting(settingResp);
    }
  }


  /**
   * Looks up the row's views once, when the holder is created, so binding does not repeat the
   * lookups.
   */
  public static class SafeAreaViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public View mapEntryView;
    public TextView deleteView;
    public ImageView iconView;

    public SafeAreaViewHolder(Activity activity, View itemView) {
      super(itemView);
      titleView = itemView.findViewById(ResIds.areaTitle);
      subtitleView = itemView.findViewById(ResIds.areaStatus);
      deleteView = itemView.findViewById(ResIds.areaDelete);
      mapEntryView = itemView.findViewById(ResIds.areaContent);
      iconView = itemView.findViewById(ResIds.areaIcon);
    }
  }

  /**
   * Reads the device from the intent before initUI, because initUI reads deviceInfo.kidsId. The
   * lists first show cached data, and loadSettings then refreshes it in the background.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(ResStrings.safeAreaSettingsTitle);
    safeAreaRecycler = findViewById(ResIds.safeAreaList);
    otherAreaRecycler = findViewById(ResIds.otherAreaList);
    setupRecyclerView(safeAreaRecycler);
    setupRecyclerView(otherAreaRecycler);
    // Only the other-areas list gets the swipe touch listener, which reveals the delete action on
    // those rows.
    otherAreaRecycler.addOnItemTouchListener(new SwipeItemLayout.TouchListener(this));
    deviceInfo = getIntent().getParcelableExtra("params");
    initUI();
    loadSettings();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(ResMenus.safeAreaSettings, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    // Opens the map screen for a new area with an empty name and 0,0 coordinates, which the list
    // shows as not set. No distance extra is passed.
    if (itemId == ResIds.rightButton) {
      Intent intent = new Intent(this, SafeAreaMapViewActivity.class);
      intent.putExtra("params", deviceInfo);
      intent.putExtra("name", "");
      intent.putExtra("lat", Double.valueOf(0.0));
      intent.putExtra("lng", Double.valueOf(0.0));
      startActivityForResult(intent, 0);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Runs whatever the result code is, so the lists always reflect the cache after the map screen
    // closes.
    settingResp = SettingsClient.getInstance().getCachedSetting(deviceInfo.kidsId);
    initUI();
  }

  @Override
  public void onDestroy() {
    // Cancels the pending load and save. With RxJava 1, any subscription added to the composite
    // after this is cancelled at once.
    disposables.unsubscribe();
    super.onDestroy();
  }
}
