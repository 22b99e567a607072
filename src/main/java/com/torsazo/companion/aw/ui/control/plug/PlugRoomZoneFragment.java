/*
 * Lists either the rooms or the zones a device can be placed in, chosen by the list_type argument,
 * and lets the user assign the device to one, add new names, rename them or delete them. The list
 * comes from a cached JSON string when one exists and from the server otherwise. bindList then
 * hands that response's own name list to the adapter, so changes made through mRoomList also
 * change roomData or zoneData before they are written back to the cache. Every server call runs on
 * the io scheduler, is handled on the main thread and is added to disposables, and adapter
 * positions are one more than list indices because of a header spacer.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.List;

import app.core.BaseDeviceFragment;
import app.core.DeviceClient;
import rx.Subscription;
import app.core.DeviceUpdate;
import app.core.ToastUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.core.ApiResponse;
import app.core.SmartHomeApiClient;
import app.core.Logger;
import app.core.RequestBody;
import app.core.DeviceListResponse;
import rx.Observable;
import com.google.gson.Gson;
import app.core.ActionBody;
import app.core.StatusResponse;
import rx.schedulers.Schedulers;
import app.core.LocalCache;
import app.core.RoomZoneAdapter;

public class PlugRoomZoneFragment extends BaseDeviceFragment implements View.OnClickListener {
  private static final String TAG = "PlugRoomZoneFragment";


  @BindView(R.id.recycler_room)
  public RecyclerView mRecyclerView;

  /**
   * True for the room list, false for zones; set in onAttach and read throughout to pick the
   * endpoint, the cache and the device field to change.
   */
  public boolean isRoomList;

  /**
   * Device being edited, taken from getDeviceItem in bindList; it stays null until a list has
   * loaded.
   */
  public DeviceItem device;

  /**
   * Same list object as roomData.rooms or zoneData.zones, assigned directly in bindList, so adds,
   * renames and removals here are what the cache writes save.
   */
  public List<String> mRoomList;

  public RoomZoneAdapter mAdapter;
  /**
   * Whether the open input dialog adds a new name (true) or renames the item at selectedIndex
   * (false); submitName reads this to choose the request.
   */
  public boolean isAdding;
  /**
   * In edit mode a row tap opens the rename dialog instead of assigning the device.
   */
  public boolean isEditing;
  /**
   * Data index into mRoomList of the item being renamed, not its adapter position.
   */
  public int selectedIndex;
  /**
   * Whole responses are kept so the cache can be rewritten in full after each change; only the one
   * matching isRoomList is ever set.
   */
  public DeviceListResponse roomData;
  public StatusResponse zoneData;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_room_zone;
  }

  @Override
  public void initToolbar() {
    setTitle(isRoomList ? R.string.room : R.string.zone);
    setBackVisible(true);
    setRightAction(true, getString(R.string.edit), this);
  }

  @Override
  public String getPageName() {
    return isRoomList ? "room" : "zone";
  }

  @Override
  public void initView() {
    // Observable.just takes an already computed value, so the cache read inside loadRoomList or
    // loadZoneList happens on this thread when the chain is built; only the server fallback runs
    // on io.
    if (isRoomList) {
      Subscription disposable = loadRoomList()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::onRoomListLoaded, this::onRoomListError
      );
      disposables.add(disposable);
    } else {
      Subscription disposable = loadZoneList()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(this::onZoneListLoaded, this::onZoneListError
      );
      disposables.add(disposable);
    }
  }

  /**
   * position is used as an index into mRoomList; the header offset is added only when notifying
   * the adapter.
   */
  private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    selectItem(position);
  }

  private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // Only the delete icon inside a row acts; any other child view falls through the default case.
    switch (view.getId()) {
      case R.id.iv_delete_item_room:
        deleteItem(position);
        break;
      default:
    }
  }

  /**
   * Outside edit mode a tap assigns the device to that room or zone, with goBack true so the page
   * closes once the server accepts; in edit mode it records the index and opens the rename dialog
   * prefilled with the name.
   */
  public final void selectItem(int position) {
    String name = mRoomList.get(position);
    if (isEditing) { 
      selectedIndex = position;
      showEditDialog(name);
    } else {
      DeviceUpdate body = new DeviceUpdate();
      body.id = device.id;
      if (isRoomList) {
        body.room = name;
      } else {
	body.zone = name;
      }
      showLoading();
      updateDeviceInfo(body, true);
    }
  }

  /**
   * Sends the request for the current list type with the name captured now; onRoomRemoved handles
   * the reply for both rooms and zones and uses position to notify the adapter.
   */
  public final void deleteItem(final int position) {
    showLoading();
    final String name = mRoomList.get(position);
    Subscription disposable = (isRoomList ? SmartHomeApiClient.getInstance().fetchDetail(name)  : 							  SmartHomeApiClient.getInstance().fetchInfo(name))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(apiResponse -> onRoomRemoved(name, position, apiResponse), this::onRoomRemoveError
      );
    disposables.add(disposable);
  }

  /**
   * Switches the toolbar action label between save and edit and tells the adapter whether rows are
   * editable.
   */
  public void setEditMode(boolean mode) {
    isEditing = mode;
    setRightAction(true, getString(mode ? R.string.save : R.string.edit), this);
    mAdapter.setEditable(mode);
  }

  /**
   * Duplicates are refused before any request: when adding, any existing name; when renaming, an
   * existing name other than the item's own. For the list [Kitchen, Hall], renaming Hall to
   * Kitchen is refused, while Hall is accepted and sent unchanged.
   */
  public void submitName(final String name) {
    if (isAdding && mRoomList.contains(name)) {
      ToastUtils.showToast(name + getString(R.string.is_already_exist));
      return;
    }
    // For an add with a new name, contains is false and short-circuits, so selectedIndex is not
    // read.
    if (mRoomList.contains(name) && !TextUtils.equals(name, mRoomList.get(selectedIndex))) {
      ToastUtils.showToast(name + getString(R.string.is_already_exist));
      return;
    }


    showLoading();
    if (isAdding) {
      if (isRoomList) {
        addRoom(name);
      } else {
        addZone(name);
      }
    } else {
      if (isRoomList) {
        updateRoomName(name);
      } else {
        updateZoneName(name);
      }
    }
  }


  /**
   * The third argument is the same in both dialogs, so isAdding alone tells submitName whether to
   * add or rename.
   */
  public final void showAddDialog() {
    isAdding = true;
    if (isRoomList) {
      showInputDialog(getString(R.string.add_room), "", 102);
    } else {
      showInputDialog(getString(R.string.add_zone), "", 102);
    }
  }

  public final void showEditDialog(String name) {
    isAdding = false;
    if (isRoomList) {
      showInputDialog(getString(R.string.add_room), name, 102);
    } else {
      showInputDialog(getString(R.string.add_zone), name, 102);
    }
  }

  private void onAddFooterClick(View view) {
    showAddDialog();
  }

  /**
   * goBack is true only when the user picked an item; follow-up updates after a rename or delete
   * pass false to stay on the page.
   */
  public final void updateDeviceInfo(DeviceUpdate body, boolean goBack) {
    Subscription disposable = 
  DeviceClient.getInstance()
              .updateDevice(body)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(apiResponse -> onDeviceInfoUpdated(body, goBack, apiResponse), this::onDeviceInfoError
      );
    disposables.add(disposable);
  }

  /**
   * The old name is read from selectedIndex, which must still point at the edited item when the
   * reply arrives because onRoomUpdated writes to that index.
   */
  public final void updateRoomName(final String nowValue) {
    final RequestBody body = new RequestBody();
    body.preValue = mRoomList.get(selectedIndex);
    body.nowValue = nowValue;
    Subscription disposable = SmartHomeApiClient.getInstance()
              .updateItem(body)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(apiResponse -> onRoomUpdated(nowValue, body, apiResponse), this::onRoomUpdateError
      );
    disposables.add(disposable);
  }

  /**
   * Zone counterpart of updateRoomName, using the action body and endpoint; the same selectedIndex
   * rule applies.
   */
  public final void updateZoneName(final String nowValue) {
    final ActionBody body = new ActionBody();
    body.preValue = mRoomList.get(selectedIndex);
    body.nowValue = nowValue;
    Subscription disposable = SmartHomeApiClient.getInstance()
              .updateItemAction(body)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(apiResponse -> onZoneUpdated(nowValue, body, apiResponse), this::onZoneUpdateError
      );
    disposables.add(disposable);
  }

  /**
   * The new name joins the local list only after the server returns errCode 0.
   */
  public final void addRoom(final String room) {
    RequestBody body = new RequestBody();
    body.room = room;

    Subscription disposable = SmartHomeApiClient.getInstance()
              .sendRequest(body)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(apiResponse -> onRoomAdded(room, apiResponse), this::onRoomAddError
      );
    disposables.add(disposable);
  }

  public final void addZone(String zone) {
    ActionBody body = new ActionBody();
    body.zone = zone;

    Subscription disposable = SmartHomeApiClient.getInstance()
            .sendCommand(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(apiResponse -> onZoneAdded(zone, apiResponse), this::onZoneAddError
    );
    disposables.add(disposable);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Bundle data = getArguments();
    if (data != null) {
      // A missing key reads as 0 and gives the room list, and any other value gives zones; with no
      // arguments at all, isRoomList stays false and zones are shown.
      int type = data.getInt("list_type");
      isRoomList = type == 0;
    }
  }

  @Override
  public void onClick(View view) {
    // initToolbar registers this fragment as the right-action listener, so each toolbar tap flips
    // edit mode.
    setEditMode(!isEditing);
    if (isRoomList) {
      trackClick("edit_room_list");
    } else {
      trackClick("edit_zone_list");
    }
  }

  public Observable<DeviceListResponse> loadRoomList() {
    return Observable.just(LocalCache.getCachedRoomList())
        .flatMap(rooms -> {
          // A missing or empty cache string falls back to the server; otherwise the cached JSON is
          // parsed in place of a request.
          if (TextUtils.isEmpty(rooms)) {
            return SmartHomeApiClient.getInstance().fetchDeviceList();
          }
          return Observable.just(new Gson().fromJson(rooms, DeviceListResponse.class));
        });
  }

  public Observable<StatusResponse> loadZoneList() {
    return Observable.just(LocalCache.getCachedZoneList())
            .flatMap(zones -> {
              if (TextUtils.isEmpty(zones)) {
                return SmartHomeApiClient.getInstance().fetchStatus();
              } else {
                return Observable.just(new Gson().fromJson(zones, StatusResponse.class));
              }
            });
  }


  public final void bindList(List<String> roomList) {
    mRoomList = roomList;
    device = getDeviceItem();
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    // The adapter gets the device's current room or zone so it can mark the selected row.
    mAdapter = new RoomZoneAdapter(mRoomList, isRoomList ? device.room : device.zone);
    
    mAdapter.bindToRecyclerView(mRecyclerView);

    // The footer reuses the row layout as an add row, with a green plus icon and the primary
    // colour, and opens the add dialog.
    View footer = LayoutInflater.from(context).inflate(R.layout.item_room, mRecyclerView, false);
    TextView footerText =  footer.findViewById(R.id.tv_name);
    footerText.setText(getString(isRoomList ? R.string.add_room : R.string.add_zone));
    Drawable leftDrawable =  getResources().getDrawable(R.drawable.ic_add_green);
    // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to its
    // minimum size.
    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
    footerText.setCompoundDrawables(leftDrawable, null, null, null);
    footerText.setCompoundDrawablePadding(ToastUtils.dp(5));
    footerText.setTextColor(getResources().getColor(R.color.color_torsazo_primary_dark));
    footer.setOnClickListener(this::onAddFooterClick);
    mAdapter.addFooterView(footer);

    // A 20dp spacer header sits at adapter position 0, which is why list index i is adapter
    // position i + 1 in the notify calls.
    Space space = new Space(context);
    space.setLayoutParams(new AbsListView.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ToastUtils.dp(20)));
    mAdapter.addHeaderView(space);


    mAdapter.setOnItemClickListener(this::onItemClick);
    mAdapter.setOnItemChildClickListener(this::onItemChildClick);
  }


  private void onRoomListLoaded(DeviceListResponse deviceList) {
    roomData = deviceList;
    bindList(deviceList.rooms);
  }

  private void onRoomListError(Throwable error) {
    ToastUtils.showToast(getString(R.string.warning_failure));
    Logger.error(TAG, "getRoomList error : ", error);
  }

  private void onZoneListLoaded(StatusResponse body) {
    zoneData = body;
    bindList(body.zones);
  }

  private void onZoneListError(Throwable error) {
    ToastUtils.showToast(getString(R.string.warning_failure));
    Logger.error(TAG, "getZoneList error : ", error);
  }

  private void onRoomRemoved(final String name, final int position, ApiResponse apiResponse) {
    hideLoading();
    if (apiResponse.errCode == 0) {
      // Removal by value works because submitName keeps names unique, and because mRoomList is the
      // response's own list, the JSON cached next already lacks the name.
      mRoomList.remove(name);
      // +1 skips the header spacer
      mAdapter.notifyItemRemoved(position + 1);
      if (isRoomList) {
        LocalCache.cacheRoomList(new Gson().toJson(roomData));
      } else {
        LocalCache.cacheZoneList(new Gson().toJson(zoneData));
      }

      // If the deleted name was the device's current room or zone, the device is also cleared to
      // an empty name without leaving the page.
      DeviceUpdate body = new DeviceUpdate();
      body.id = device.id;
      if (isRoomList && TextUtils.equals(device.room, name)) {
        body.room = "";
	updateDeviceInfo(body, false);
      } else if (!isRoomList && TextUtils.equals(device.zone, name)) {
	body.zone = "";
	updateDeviceInfo(body, false);
      }

      refreshData();
    } else {
      ToastUtils.showToast(getString(R.string.warning_failure));
    }

  }

  private void onRoomRemoveError(Throwable error) {
    hideLoading();
    ToastUtils.showToast(getString(R.string.warning_failure));
    Logger.error(TAG, "remove Room | Zone error : ", error);
  }

  private void onDeviceInfoUpdated(DeviceUpdate body, boolean goBack, ApiResponse apiResponse) {
    hideLoading();
    // A non-zero errCode changes nothing and shows no message; only a thrown error shows a toast.
    if (apiResponse.errCode == 0) {
      if (isRoomList) {
        // device changes locally only after the server accepts, so it matches what the server
        // holds.
        device.room = body.room;
      } else {
	device.zone = body.zone;
      }
      refreshData(); 
      if (goBack) {
        host.onBackPressed();
      }
    }
  }

  private void onDeviceInfoError(Throwable error) {
    hideLoading();
    ToastUtils.showToast(getString(R.string.warning_failure));
    Logger.error(TAG, "updateDeviceInfo : ", error);
  }

  private void onRoomUpdated(String nowValue, RequestBody body, ApiResponse apiResponse) {
    hideLoading();
    if (apiResponse.errCode == 0) { 
      // selectedIndex is still the renamed item, and its adapter position is index + 1 because of
      // the header.
      mRoomList.set(selectedIndex, nowValue);
      mAdapter.notifyItemChanged(selectedIndex + 1);
      LocalCache.cacheRoomList(new Gson().toJson(roomData));

      // When the renamed room is the device's own, the device moves to the new name and the
      // adapter's marked name follows it.
      if (TextUtils.equals(device.room, body.preValue)) {
        DeviceUpdate deviceUpdate = new DeviceUpdate();
	deviceUpdate.id = device.id;
	deviceUpdate.room = nowValue;
	mAdapter.setCurrentName(nowValue); 
	updateDeviceInfo(deviceUpdate, false);
      }
    } else {
      ToastUtils.showToast(getString(R.string.warning_failure));
    }

    // refreshData runs whether or not the rename succeeded.
    refreshData();
  }

  private void onRoomUpdateError(Throwable error) {
    hideLoading();
    ToastUtils.showToast(getString(R.string.warning_failure));
    Logger.error(TAG, "updateRoom : ", error);
  }

  /**
   * Zone counterpart of onRoomUpdated; it writes the zone cache and the device's zone field.
   */
  private void onZoneUpdated(String nowValue, ActionBody body, ApiResponse apiResponse) {
    hideLoading();
    if (apiResponse.errCode == 0) {
      mRoomList.set(selectedIndex, nowValue);
      mAdapter.notifyItemChanged(selectedIndex + 1);
      LocalCache.cacheZoneList(new Gson().toJson(zoneData));

      if (TextUtils.equals(device.zone, body.preValue)) {
        DeviceUpdate deviceUpdate = new DeviceUpdate();
        deviceUpdate.id = device.id;
        deviceUpdate.zone = nowValue;
        mAdapter.setCurrentName(nowValue);
        updateDeviceInfo(deviceUpdate, false);
      }
    } else {
      ToastUtils.showToast(getString(R.string.warning_failure));
    }

    refreshData();
  }

  private void onZoneUpdateError(Throwable error) {
    hideLoading();
    ToastUtils.showToast(getString(R.string.warning_failure));
    Logger.error(TAG, "updateZone : ", error);
  }

  private void onRoomAdded(String room, ApiResponse apiResponse) {
    hideLoading();
    if (apiResponse.errCode == 0) {
      mRoomList.add(room);
      // After the add, the new item's index is size - 1 and its adapter position is size because
      // of the header: with three names, the fourth lands at index 3, position 4.
      mAdapter.notifyItemInserted(mRoomList.size());
      LocalCache.cacheRoomList(new Gson().toJson(roomData));
    }
  }

  private void onRoomAddError(Throwable error) {
    hideLoading();
    ToastUtils.showToast(getString(R.string.warning_failure));
    Logger.error(TAG, "addRoom : ", error);
  }

  /**
   * Zone counterpart of onRoomAdded; a non-zero errCode leaves the list unchanged and shows no
   * message.
   */
  private void onZoneAdded(String zone, ApiResponse apiResponse) {
    hideLoading();
    if (apiResponse.errCode == 0) {
      mRoomList.add(zone);
      mAdapter.notifyItemInserted(mRoomList.size());
      LocalCache.cacheZoneList(new Gson().toJson(zoneData));
    }
  }

  private void onZoneAddError(Throwable error) {
    hideLoading();
    ToastUtils.showToast(getString(R.string.warning_failure));
    Logger.error(TAG, "addZone : %s", error);
  }
}
