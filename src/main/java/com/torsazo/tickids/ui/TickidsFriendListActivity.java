/*
 * Lists the friends of one kid's watch: the kid id from the DeviceInfo extra goes to
 * WatchFriendViewModel, and its LiveData result fills a shared item list behind a RecyclerView
 * adapter. Tapping a friend opens TickidsFriendMsgActivity with that friend's protobuf bytes. The
 * activity also observes FriendChangeNotifier, which TickidsFriendMsgActivity posts to after a
 * delete, and reloads the list on such events.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.TickidsFriendItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.BaseActivity;
import app.core.BaseItemAdapter;
import app.core.FriendChangedEvent;
import app.core.FriendChangeNotifier;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.ResStrings;
import app.core.WatchFriendViewModel;
import androidx.lifecycle.ViewModelProvider;

public class TickidsFriendListActivity extends BaseActivity implements Observer {
    public RecyclerView friendRecycler;

    public WatchFriendViewModel friendViewModel;
    public DeviceInfo deviceInfo;
    public List<BaseItem> friendItems;
    public BaseItemAdapter adapter;
    public View emptyView;

    /**
     * The cast holds because showFriends adds only TickidsFriendItem objects. The friend is sent
     * as serialized protobuf bytes under "tickids", which the detail screen parses back.
     */
    private void onFriendClicked(BaseItem item, int pos) {
        Intent intent = new Intent(this, TickidsFriendMsgActivity.class);
        intent.putExtra("params", deviceInfo);
        intent.putExtra("tickids", ((TickidsFriendItem) item).getKidsData().toByteArray());
        startActivity(intent);
    }

    /**
     * On failure the rows already shown are kept and only a toast appears.
     */
    private void onFriendsFetched(Pair<Boolean, List<NezhaKidsProto.KidsData>> result) {
        if (result.first) {
            showFriends(result.second);
        } else {
            Toast.makeText(this, "好友列表获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refills the same list object the adapter was built with, so notifyDataSetChanged sees the
     * new rows. A null or empty list clears every row and shows the empty view.
     */
    public final void showFriends(List<NezhaKidsProto.KidsData> friends) {
        friendItems.clear();
        if (friends != null && friends.size() > 0) {
            for (NezhaKidsProto.KidsData kidsData : friends) {
                friendItems.add(new TickidsFriendItem(kidsData));
            }
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_friend_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResStrings.friend_list_title);
        if (null != this.getPageTracker()) {
            this.getPageTracker().onCreate(getPageName());
        }
        friendViewModel = new ViewModelProvider(this).get(WatchFriendViewModel.class);
        deviceInfo = getIntent().getParcelableExtra("params");
        friendRecycler = findViewById(IdRes.friend_recycler);
        emptyView = findViewById(IdRes.empty_view);
        friendRecycler.setLayoutManager(new LinearLayoutManager(this));
        friendItems = new ArrayList<>();
        adapter = new BaseItemAdapter(friendItems);
        adapter.setOnItemClickListener((item, pos) -> onFriendClicked(item, pos));
        friendRecycler.setAdapter(adapter);
        // The list, adapter and empty view must exist before this observer and the first
        // loadFriends call, because results go straight to showFriends.
        friendViewModel.getKids().observe(this, (result) -> onFriendsFetched(result));
        friendViewModel.loadFriends(deviceInfo.kidsId);
        // Paired with deleteObserver in onDestroy; without that, the singleton notifier would keep
        // a reference to the finished activity.
        FriendChangeNotifier.getInstance().addObserver(TickidsFriendListActivity.this);
    }

    @Override
    public void onDestroy() {
        FriendChangeNotifier.getInstance().deleteObserver(TickidsFriendListActivity.this);
        super.onDestroy();
        if (null != this.getPageTracker()) {
            this.getPageTracker().onDestroy(this.getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != this.getPageTracker()) {
            this.getPageTracker().onHide(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != this.getPageTracker()) {
            this.getPageTracker().onShow(this.getPageName());
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof FriendChangedEvent) {
            if (((FriendChangedEvent) arg).update) {
                friendViewModel.loadFriends(deviceInfo.kidsId);
            }
        }
    }

    @Override
    public String getModule() {
        return "manage";
    }

    @Override
    public String getPageName() {
        return "friend_list";
    }
}
