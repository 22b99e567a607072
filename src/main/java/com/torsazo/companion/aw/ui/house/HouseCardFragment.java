/*
 * Shows the household's devices in a three-column grid, either as a flat list or in titled
 * sections by room or zone, and keeps each cell in step with its online and power state. Devices
 * come from DeviceRepository into devices and are indexed by id in devicesById. items is the
 * adapter's backing list and is rebuilt from devices according to the static displayMode. A local
 * "sync_state" broadcast carries Base64 JSON state that updates the shared DeviceItem and redraws
 * its row. The presenter handles power toggles and calls back showDeviceState and
 * showPowerToggled, which change the cell views in place.
 */
package com.torsazo.companion.aw.ui.house;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.ui.control.DeviceListActivity;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.TrackedActivityFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.DeviceRepository;
import app.core.DeviceSection;
import app.core.DeviceStatePayload;
import app.core.GridSectionDecoration;
import app.core.HouseCardPresenter;
import app.core.HouseCardPresenterImpl;
import app.core.HouseCardView;
import com.google.gson.Gson;
import app.core.ListDividerDecoration;
import app.core.Logger;
import app.core.ToastUtils;
import rx.subscriptions.CompositeSubscription;

public class HouseCardFragment extends TrackedActivityFragment implements HouseCardView {

  @BindView(R.id.recycler_view_device)
  public RecyclerView mRecyclerView;
  @BindView(R.id.iv_device_sort)
  public ImageView mSortIv;
  @BindView(R.id.iv_device_group)
  public ImageView mGroupIv;

  /**
   * devices is the source list. items is the list the adapter is built on, so refreshes clear and
   * refill it rather than replacing the reference. devicesById shares the same DeviceItem objects,
   * keyed by id.
   */
  public List<DeviceItem> devices = new ArrayList<>();
  public List<MultiItemEntity> items = new ArrayList<>();
  public SparseArray<DeviceItem> devicesById = new SparseArray<>();

  public HouseCardPresenter presenter;

  public HouseCardAdapter adapter;
  public CompositeSubscription disposables = new CompositeSubscription();

  /**
   * 1 is the flat list, 2 groups by room, 3 groups by zone. The values equal the row positions in
   * the display-method dialog, where row 0 is its title. Because the field is static, the chosen
   * mode carries over to new fragment instances.
   */
  public static int displayMode = 1;

  public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (TextUtils.equals("sync_state", intent.getAction())) {
        String state = intent.getStringExtra("payload");
        if (!TextUtils.isEmpty(state)) {
          try {
            // The decoded bytes become a String in the platform default charset and are then
            // parsed by Gson. Bad Base64 or JSON, or an id missing from devicesById (get returns
            // null), throws, and the exception is caught and logged below.
            String deviceState = new String(Base64.decode(state, Base64.DEFAULT));
            DeviceStatePayload device = new Gson().fromJson(deviceState, DeviceStatePayload.class);
            DeviceItem item = devicesById.get(device.id);
            // The state is replaced when the stored or incoming device is not online or its power
            // state differs. The DeviceItem is shared, so the list and the id map both see the change.
            if (item.state.status != 0
                || device.state.status != 0
                || item.state.powerState != device.state.powerState) {
              item.state = device.state;
              // The new state is already stored on the item at this point, so returning early only
              // skips the redraw.
              if (adapter == null || devices.size() <= 0) return;
              // indexOf gives -1 when the item is not in items, and then no row is redrawn.
              int idx = items.indexOf(item);
              if (idx != -1) {
                adapter.notifyItemChanged(idx);
              }
            }
          } catch (Exception e) {
            Logger.e("HouseCardFragment", "parse push payload error : ", e);
          }
        }
      }
    }
  };

  /**
   * If two devices share an id, the later one in devices replaces the earlier one in the map.
   */
  public final void refreshDeviceMap() {
    devicesById.clear();
    for (DeviceItem item : devices) {
      devicesById.put(item.id, item);
    }
  }

  /**
   * If the repository returns null, devices is left empty and devicesById is not rebuilt.
   */
  public final void loadDevices() {
    devices.clear();
    List<DeviceItem> items = DeviceRepository.getInstance().getDevices();
    if (items != null) {
      devices.addAll(items);
      refreshDeviceMap();
    }
  }

  /**
   * A new adapter and another GridSectionDecoration are created on each call, so this runs once,
   * from onViewCreated. Later mode changes go through refreshList. A displayMode outside 1 to 3
   * leaves items empty.
   */
  public final void setupRecyclerView() {
    items.clear();
    if (displayMode == 1) {
      items.addAll(devices);
    }
    if (displayMode == 2 || displayMode == 3) {
      buildGroups();
    }
    // Three columns per row. getSpanSize lets headers take all three.
    mRecyclerView.setLayoutManager(new GridLayoutManager(host, 3));
    adapter = new HouseCardAdapter(items);
    adapter.setSpanSizeLookup(this::getSpanSize);
    adapter.setOnItemChildClickListener(this::onItemChildClick);
    mRecyclerView.addItemDecoration(new GridSectionDecoration(items));
    adapter.bindToRecyclerView(mRecyclerView);
    // expand all section groups
    adapter.expandAll();
  }

  /**
   * Uses the adapter created in setupRecyclerView, so that must have run first. expandAll runs
   * again so that rebuilt sections show their devices.
   */
  public final void refreshList() {
    items.clear();
    if (displayMode == 1) {
      items.addAll(devices);
    }
    if (displayMode == 2 || displayMode == 3) {
      buildGroups();
    }
    adapter.notifyDataSetChanged();
    adapter.expandAll();
  }

  /**
   * A header (type 0) returns 3 and fills a whole row. A device returns 1, so three devices fit in
   * each row.
   */
  private int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
    return items.get(position).getItemType() == 0 ? 3 : 1;
  }

  /**
   * Only devices whose type is "outlet" toggle power from the top area. The view is disabled for
   * 1000 ms so a quick second tap does not send a second toggle. The bottom area opens the control
   * screen with the device's index in devices, not its grid position, because the two differ once
   * section headers are in items.
   */
  private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    int id = view.getId();
    MultiItemEntity e = items.get(position);
    if (id == R.id.rl_grid_top) {
      if (e.getItemType() == 1) {
        DeviceItem item = (DeviceItem) e;
        if (TextUtils.equals(item.type, "outlet")) {
          view.setEnabled(false);
          view.postDelayed(() -> view.setEnabled(true), 1000L);
          presenter.togglePower(position, item);
          trackDeviceEvent("shortcut_task", item.clientId, item.model);
        }
      }
    } else if (id == R.id.ll_grid_bottom) {
      if (e instanceof DeviceItem) {
        openPlugControl(devices.indexOf(e));
        trackClick("device_control");
      }
    }
  }

  private void onSortClick(View view) {
    showDisplayMethodDialog();
    trackClick("display_method");
  }

  private void onGroupClick(View view) {
    openDeviceList();
    trackClick("device_settings");
  }

  @Override public String getPageName() {
    return "device";
  }

  @Override public String getModule() {
    return "smarthome";
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_smart_home_card;
  }

  /**
   * Undoes what onViewCreated set up. LocalBroadcastManager keeps one instance per application, so
   * unregistering through host reaches the manager the receiver was registered with through App.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    presenter.unsubscribe();
    disposables.clear();
    LocalBroadcastManager.getInstance(host).unregisterReceiver(syncReceiver);
  }

  /**
   * The presenter and receiver are set up before the list, and loadDevices must run before
   * setupRecyclerView, which builds items from devices.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter = new HouseCardPresenterImpl(this);
    presenter.subscribe();
    IntentFilter syncFilter = new IntentFilter("sync_state");
    LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(syncReceiver, syncFilter);
    loadDevices();
    // Ripple drawables are only used from API 21 (Lollipop) onward.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mSortIv.setBackgroundResource(R.drawable.ripple_black);
      mGroupIv.setBackgroundResource(R.drawable.ripple_black);
    }
    mSortIv.setOnClickListener(this::onSortClick);
    mGroupIv.setOnClickListener(this::onGroupClick);
    setupRecyclerView();
  }

  /**
   * Row 0 is a title. Tapping it does nothing and keeps the sheet open. Rows 1 to 3 set
   * displayMode directly. Picking the current mode just closes the sheet. Otherwise the option
   * list redraws to move its check mark and the grid is rebuilt.
   */
  public final void showDisplayMethodDialog() {
    List<String> options = new ArrayList<>();
    options.add(getString(R.string.display_method));
    options.add(getString(R.string.name));
    options.add(getString(R.string.room));
    options.add(getString(R.string.zone));

    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(host);
    RecyclerView recyclerView = new RecyclerView(host);
    recyclerView.setLayoutManager(new LinearLayoutManager(host));
    OptionAdapter adapter = new OptionAdapter(options);
    adapter.setOnItemClickListener((baseQuickAdapter, view, pos) -> {
      if (pos > 0) {
        if (displayMode != pos) {
          displayMode = pos;
          baseQuickAdapter.notifyDataSetChanged();
          refreshList();
        }
        bottomSheetDialog.dismiss();
      }
    });
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(
        new ListDividerDecoration(0, getResources().getColor(R.color.color_list_divider), ToastUtils.dpToPx(1.0f), 0)
    );
    bottomSheetDialog.setContentView(recyclerView);
    bottomSheetDialog.show();
  }

  /**
   * In room mode, devices in rooms "Kitchen", empty and "Bedroom" give sections Bedroom, Kitchen,
   * then the localized "other" section. Empty or null keys fall into "other". A device whose room
   * or zone text equals that string joins the same section. Any mode other than 2 groups by zone.
   */
  public final void buildGroups() {
    Map<String, DeviceSection> groups = new HashMap<>();
    for (DeviceItem device : devices) {
      String key = "";
      if (displayMode == 2) {
        key = device.room;
      } else {
        key = device.zone;
      }
      if (TextUtils.isEmpty(key)) {
        key = getString(R.string.other);
      }
      if (groups.containsKey(key)) {
        DeviceSection g = groups.get(key);
        g.addSubItem(device);
      } else {
        DeviceSection g = new DeviceSection();
        g.title = key;
        g.addSubItem(device);
        groups.put(key, g);
      }
    }
    List<DeviceSection> groupList = new ArrayList<>();
    for (Map.Entry<String, DeviceSection> ent : groups.entrySet()) {
      DeviceSection group = ent.getValue();
      if (TextUtils.equals(group.title, getString(R.string.other))) continue;
      groupList.add(group);
    }
    // HashMap order is not kept, so sections are sorted by String.compareTo, which is
    // case-sensitive: "Zebra" sorts before "attic". The "other" section is always added last.
    Collections.sort(groupList, (a, b) -> a.title.compareTo(b.title));
    items.addAll(groupList);
    DeviceSection otherGroup = groups.get(getString(R.string.other));
    if (otherGroup != null) {
      items.add(otherGroup);
    }
  }

  public final void openDeviceList() {
    startActivity(new Intent(host, DeviceListActivity.class));
  }

  /**
   * The position passed is an index into devices, together with the "from_card" origin marker.
   */
  public final void openPlugControl(int devicePosition) {
    Intent intent = new Intent(host, PlugControlActivity.class);
    intent.putExtra("from", "from_card");
    intent.putExtra("device_position", devicePosition);
    startActivity(intent);
  }

  public static int getDisplayMode() {
    return displayMode;
  }

  /**
   * getViewByPosition returns null for rows that are not currently bound, so off-screen rows are
   * skipped and get their state from convert when rebound. When a device is online with a
   * powerState other than 0 or 1, its views are left unchanged.
   */
  @Override public void showDeviceState(DeviceItem device, int position) {
    TextView powerTv = (TextView) adapter.getViewByPosition(position, R.id.tv_power_state);
    ImageView animationView =
        (LottieAnimationView) adapter.getViewByPosition(position, R.id.lottie_display_type);
    ImageView displayImageView = (ImageView) adapter.getViewByPosition(position, R.id.iv_display_type);
    if (powerTv == null || animationView == null || displayImageView == null) {
      return;
    }
    if (device.state.status == 0) {
      if (device.state.powerState == 1) {
        animationView.setVisibility(View.INVISIBLE);
        displayImageView.setVisibility(View.VISIBLE);
        displayImageView.setSelected(true);
        powerTv.setText(R.string.on);
      } else if (device.state.powerState == 0) {
        animationView.setVisibility(View.INVISIBLE);
        displayImageView.setVisibility(View.VISIBLE);
        displayImageView.setSelected(false);
        powerTv.setText(R.string.off);
      }
    } else {
      animationView.setVisibility(View.INVISIBLE);
      displayImageView.setVisibility(View.VISIBLE);
      displayImageView.setSelected(false);
      powerTv.setText(getString(R.string.offline));
    }
  }

  /**
   * Any running animation is cancelled first. An online device with a nonzero powerState shows
   * "off" at once. Otherwise, including when offline, the animation plays from the start, the text
   * shows "on" at once, and the selected icon replaces the animation when it ends. Old listeners
   * are removed so that repeated toggles on the same view do not stack up end handlers.
   */
  @Override
  public void showPowerToggled(DeviceItem item, int position) {
    TextView powerTv = (TextView) adapter.getViewByPosition(position, R.id.tv_power_state);
    LottieAnimationView animationView =
        (LottieAnimationView) adapter.getViewByPosition(position, R.id.lottie_display_type);
    ImageView displayImageView = (ImageView) adapter.getViewByPosition(position, R.id.iv_display_type);
    if (powerTv == null || animationView == null || displayImageView == null) {
      return;
    }

    if (animationView.isAnimating()) {
      animationView.cancelAnimation();
    }

    if (item.state.status == 0
        && item.state.powerState != 0) {

      animationView.setVisibility(View.INVISIBLE);
      displayImageView.setVisibility(View.VISIBLE);
      displayImageView.setSelected(false);
      powerTv.setText(R.string.off);
    } else {
      displayImageView.setVisibility(View.INVISIBLE);
      animationView.setProgress(0.0f);
      animationView.setVisibility(View.VISIBLE);
      animationView.removeAllAnimatorListeners();
      animationView.addAnimatorListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          animationView.setVisibility(View.INVISIBLE);
          displayImageView.setVisibility(View.VISIBLE);
          displayImageView.setSelected(true);
        }
      });
      animationView.playAnimation();

      powerTv.setText(R.string.on);
    }
  }

  /**
   * Row 0 is styled as a larger title. The row whose position equals displayMode shows the check
   * icon. The icon is hidden first because view holders are reused between rows.
   */
  public class OptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public OptionAdapter(List<String> list) {
      super(R.layout.item_bottom_sheet, list);
    }

    @Override public void convert(BaseViewHolder baseViewHolder, String s) {
      int pos = baseViewHolder.getAdapterPosition();
      baseViewHolder.setVisible(R.id.iv_bottom_select, false);
      if (pos == 0) {
        TextView tv = baseViewHolder.getView(R.id.tv_bottom_name);
        tv.setTextSize(18);
        tv.setTextColor(getResources().getColor(R.color.color_bottom_section_text));
      } else if (pos == getDisplayMode()) {
        baseViewHolder.setVisible(R.id.iv_bottom_select, true);
      }
      baseViewHolder.setText(R.id.tv_bottom_name, s);
    }
  }
}
