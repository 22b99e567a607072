/*
 * Shows one friend's details, decoded from the protobuf bytes the list screen passes under
 * "tickids", and offers deletion from the options menu. FriendDetailViewModel performs the delete.
 * On success this screen closes and posts a FriendChangedEvent so the friend list reloads.
 */
package com.torsazo.tickids.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.ConstantProto;
import com.torsazo.tickids.proto.NezhaKidsProto;

import app.core.Analytics;
import app.core.BaseActivity;
import app.core.FriendChangedEvent;
import app.core.FriendChangeNotifier;
import app.core.FriendDetailViewModel;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.MenuRes;
import androidx.lifecycle.ViewModelProvider;

public class TickidsFriendMsgActivity extends BaseActivity {
    public TextView nicknameView;
    public TextView birthView;
    public TextView phoneView;
    public TextView genderView;
    public DeviceInfo deviceInfo;
    public NezhaKidsProto.KidsData kidsData;

    public FriendDetailViewModel viewModel;

    /**
     * On success the activity finishes and then notifies the list screen. On failure the server's
     * message is shown when it is non-empty, otherwise a generic toast.
     */
    private void onDeleteResult(Pair<Boolean, String> result) {
        if (result.first) {
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            finish();
            FriendChangeNotifier.getInstance().post(new FriendChangedEvent(true));
        } else {
            if (TextUtils.isEmpty(result.second)) {
                Toast.makeText(this, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, result.second, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_friend_msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceInfo = getIntent().getParcelableExtra("params");
        // A parse error is only printed; kidsData stays null, and the check below closes the
        // screen before any view is bound.
        try {
            kidsData = NezhaKidsProto.KidsData.parseFrom(getIntent().getByteArrayExtra("tickids"));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        if (null == kidsData) {
            finish();
            return;
        }
        setTitle(kidsData.getNickname());
        if (null != this.getPageTracker()) {
            this.getPageTracker().onCreate(getPageName());
        }
        nicknameView = findViewById(IdRes.nickname);
        birthView = findViewById(IdRes.birth);
        phoneView = findViewById(IdRes.phone);
        genderView = findViewById(IdRes.gender);
        // UNSET and UNRECOGNIZED get the same label as MALE; any other gender value gets the
        // second label.
        genderView.setText((kidsData.getGender() == ConstantProto.Gender.MALE
                || kidsData.getGender() == ConstantProto.Gender.UNSET
                || kidsData.getGender() == ConstantProto.Gender.UNRECOGNIZED) ? "男" : "女");
        nicknameView.setText(kidsData.getNickname());
        phoneView.setText(kidsData.getPhone());
        birthView.setText(kidsData.getBirth());

        // Delete outcomes triggered from the menu arrive here and go to onDeleteResult.
        viewModel = new ViewModelProvider(TickidsFriendMsgActivity.this).get(FriendDetailViewModel.class);
        viewModel.getDeleteResult().observe(this, (result) -> onDeleteResult(result));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //通过MenuInflater的inflate()方法给Menu对象创建菜单
        getMenuInflater().inflate(MenuRes.menu_friend_msg, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != this.getPageTracker()) {
            this.getPageTracker().onDestroy(getPageName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //1.获取id判断是哪个MenuItem被点击了
        Analytics.getInstance().track(getModule(), "delete_friend", getPageName(), null);
        // The delete_friend event above is tracked for any menu item selected. Only the delete
        // item starts the request, which passes the watch's kid id and the friend's kid id.
        int id = item.getItemId();
        if (id == IdRes.menu_delete_friend) {
            viewModel.deleteFriend(deviceInfo.kidsId, kidsData.getKidsId());
        }
        return super.onOptionsItemSelected(item);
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
            this.getPageTracker().onShow(getPageName());
        }
    }

    @Override
    public String getModule() {
        return "manage";
    }

    @Override
    public String getPageName() {
        return "friend_detail";
    }
}
