/*
 * Shows two lists for one device, family members and contacts, plus a count of pending
 * applications whose button opens DealWithListActivity. onCreate needs the "params" DeviceInfo
 * extra. It attaches both adapters to lists the activity owns, subscribes the three view model
 * results and starts the family and contact loads behind one loading dialog. Result handlers clear
 * and refill those same lists in place before notifying the adapters. The activity also observes
 * SessionManager: a DealWithEvent reloads data, a true Boolean finishes the page, and the observer
 * is removed in onDestroy. Item clicks open MemberMsgActivity with the device info and, for an
 * existing entry, the chosen member or contact as protobuf bytes.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.AddAddressFamilyItem;
import com.torsazo.tickids.ui.adapter.data.AddressConnectItem;
import com.torsazo.tickids.ui.adapter.data.AddressFamilyItem;
import com.torsazo.tickids.ui.adapter.data.DealwithItem;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.Analytics;
import app.core.BaseItemAdapter;
import app.core.AddressViewModel;
import app.core.BaseActivity;
import app.core.DealWithEvent;
import org.greenrobot.eventbus.EventBus;
import app.core.LoadingDialog;
import app.core.ResIds;
import app.core.ResLayouts;
import app.core.ResStrings;
import app.core.SessionManager;
import app.core.UserSession;
import app.core.ViewModelProviderFactory;

/**
 * AddressBookActivity
 * desc: 管理地址簿页面
 */

public class AddressBookActivity extends BaseActivity implements Observer {

    /**
     * 地址簿家庭身份列表
     */
    public RecyclerView familyList;
    /**
     * 地址簿联系人列表
     */
    public RecyclerView connectList;
    /**
     * 家庭身份列表适配器
     */
    public BaseItemAdapter familyAdapter;
    /**
     * 联系人列表适配器
     */
    public BaseItemAdapter connectAdapter;
    /**
     * 家庭身份列表数据
     */
    public List<BaseItem> familyItems;
    /**
     * 加亲情联系人申请列表数据
     */
    public List<BaseItem> applyItems;
    /**
     * 联系人列表数据
     */
    public List<BaseItem> connectItems;
    /**
     * ViewModel
     */
    public AddressViewModel viewModel;
    /**
     * 处理亲情联系人申请入口
     */
    public View dealWithButton;
    /**
     * 亲情联系人申请标题
     */
    public TextView applyCountText;
    /**
     * 联系人列表的添加条目标识，用来保证只添加一条。
     */
    public boolean addItemAdded = false;
    /**
     * 最外层Loading
     */
    public LoadingDialog loadingDialog;
    /**
     * 传递设备信息
     */
    public DeviceInfo deviceInfo;
    /**
     * 加亲情联系人申请组
     */
    public Group applyGroup;


    @Override
    public int getLayoutId() {
        return ResLayouts.activity_address_book;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResStrings.activity_address_book);
        // The page tracker is null-checked at every call, so the page works without one. Create,
        // show, hide and destroy are all reported under getPageName().
        if (getPageTracker() != null) {
            getPageTracker().onCreate(getPageName());
        }
        // deviceInfo.kidsId is read a few lines below and again on every family reload, so this
        // page relies on the "params" extra being present.
        if (getIntent() != null) {
            deviceInfo = getIntent().getParcelableExtra("params");
        }
        viewModel = ViewModelProviderFactory.of(this).get(AddressViewModel.class);
        loadingDialog = new LoadingDialog(this, getString(ResStrings.loading));
        familyItems = new ArrayList<>();
        connectItems = new ArrayList<>();
        applyItems = new ArrayList<>();
        // The handlers below only clear and refill these same list objects and then call
        // notifyDataSetChanged, so the fields must not be reassigned to new lists.
        familyAdapter = new BaseItemAdapter(familyItems);
        connectAdapter = new BaseItemAdapter(connectItems);
        //家庭身份列表
        familyList = findViewById(ResIds.rv_family);
        familyList.setLayoutManager(new LinearLayoutManager(this));
        familyList.setAdapter(familyAdapter);
        //加亲情联系人申请
        applyCountText = findViewById(ResIds.tv_apply_count);
        //亲情联系人列表
        connectList = findViewById(ResIds.rv_connect);
        connectList.setLayoutManager(new LinearLayoutManager(this));
        connectList.setAdapter(connectAdapter);
        //加亲情联系人申请组
        applyGroup = findViewById(ResIds.g_add_apply);
        dealWithButton = findViewById(ResIds.btn_deal_with);
        dealWithButton.setOnClickListener(this::openDealWith);
        viewModel.getConnectResult().observe(this, this::onConnectContacts);
        viewModel.getFamilyResult().observe(this, this::onFamilyLoaded);
        connectAdapter.setOnItemClickListener(this::onConnectItemClick);
        familyAdapter.setOnItemClickListener(this::onFamilyItemClick);
        viewModel.getApplyResult().observe(this, this::onApplyLoaded);
        // Both loads start together, and whichever result arrives first dismisses the shared
        // loading dialog.
        viewModel.loadConnectContacts();
        viewModel.loadFamily(deviceInfo.kidsId);
        loadingDialog.show();
        // Registered after every view and the view model exist, and removed first in onDestroy, so
        // update only runs while they are in place.
        SessionManager.getInstance().addObserver(this);
    }

    /**
     * 打开管理加亲情联系人申请页面
     */
    private void openDealWith(View view) {
        // The sticky post lets DealWithListActivity pick the event up after it starts. The event
        // holds the same list object that onApplyLoaded refills.
        DealWithEvent event = new DealWithEvent();
        event.items = applyItems;
        EventBus.getDefault().postSticky(event);
        startActivity(new Intent(this, DealWithListActivity.class));
    }

    @Override
    public void onDestroy() {
        SessionManager.getInstance().deleteObserver(this);
        super.onDestroy();
        if (getPageTracker() != null) {
            getPageTracker().onDestroy(getPageName());
        }
    }

    private void onConnectContacts(Pair<Boolean, List<McloudContactProto.Contact>> result) {
        // A null or failed result keeps the old contacts. A successful one, even with no entries,
        // clears and rebuilds them.
        if (result != null && result.first && result.second != null) {
            // Clearing also removes the trailing add entry, so the flag is reset to let it be
            // appended again below.
            if (!connectItems.isEmpty()) {
                connectItems.clear();
                addItemAdded = false;
            }
            for (McloudContactProto.Contact item : result.second) {
                connectItems.add(new AddressConnectItem(item));
            }
        }
        // The add entry always ends up last. Example: three contacts give four items, the fourth
        // an AddAddressFamilyItem. This block runs after every clear, so a refilled list is always
        // notified.
        if (!addItemAdded) {
            connectItems.add(new AddAddressFamilyItem(false));
            addItemAdded = true;
            connectAdapter.notifyDataSetChanged();
        }
        // Loading is dismissed whatever the contact result. onFamilyLoaded also dismisses it
        // whatever the family result.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The toast covers both a null and a failed result. It comes after the add entry is
        // placed, so the list still offers adding a contact.
        if (result == null || !result.first) {
            Toast.makeText(AddressBookActivity.this, getString(ResStrings.alert_conract_sync_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onFamilyLoaded(Pair<Boolean, List<FamilyProto.FamilyMember>> result) {
        // Only a successful result replaces the family list; a failure leaves the old items shown.
        if (result != null && result.first && result.second != null) {
            refreshFamilyItems(result.second);
            familyAdapter.notifyDataSetChanged();
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 刷新管理地址簿家庭身份
     */
    public final void refreshFamilyItems(List<FamilyProto.FamilyMember> members) {
        // Each ADMIN member overwrites deviceInfo.isAdmin in order, so the last ADMIN entry
        // decides it: true only if its wwid is the signed-in user's. Example: [admin me, admin
        // other] ends false. With no ADMIN member, the previous value is kept.
        familyItems.clear();
        for (FamilyProto.FamilyMember familyMember : members) {
            if (FamilyProto.PrivilegeType.ADMIN.equals(familyMember.getPrivilegeType())) {
                if (TextUtils.equals(UserSession.getWwid(), familyMember.getWwid())) {
                    deviceInfo.isAdmin = true;
                } else {
                    deviceInfo.isAdmin = false;
                }
            }
            // Every member is listed, admins included, in the order received.
            familyItems.add(new AddressFamilyItem(familyMember));
        }
    }

    @Override
    public String getModule() {
        return "manage";
    }

    @Override
    public String getPageName() {
        return "addressbook";
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPageTracker() != null) {
            getPageTracker().onHide(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPageTracker() != null) {
            getPageTracker().onShow(getPageName());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Events come from SessionManager, which this page observes from onCreate. DealWithEvent
        // and Boolean are the only argument types handled.
        if (arg instanceof DealWithEvent) {
            DealWithEvent event = (DealWithEvent) arg;
            // Any of the three flags triggers a family reload, and a contact update also reloads
            // the contacts. A new dialog replaces the field each time, after the old one is closed.
            if (event.updateFamily || event.changeAdmin || event.updateConncet) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(this, getString(ResStrings.loading2));
                viewModel.loadFamily(deviceInfo.kidsId);
                if (event.updateConncet) {
                    viewModel.loadConnectContacts();
                }
                loadingDialog.show();
            }
        } else if (arg instanceof Boolean) {
            // A true Boolean closes the page unless it is already finishing; false is ignored.
            if ((Boolean) arg) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    }

    /**
     * 亲情联系人条目点击事件
     */
    private void onConnectItemClick(BaseItem item, int position) {
        // Only AddAddressFamilyItem and AddressConnectItem are added to the contact list, so any
        // other item here is cast to AddressConnectItem. The add entry opens the editor with
        // isAddFamily false.
        if (item instanceof AddAddressFamilyItem) {
            Analytics.getInstance().logEvent(getModule(), "add_contact", getPageName(), null);
            startActivity(new Intent(AddressBookActivity.this,
                    MemberMsgActivity.class).
                    putExtra("params", deviceInfo).putExtra("isAddFamily", false));
        } else {
            startActivity(new Intent(AddressBookActivity.this,
                    MemberMsgActivity.class)
                    .putExtra("params", deviceInfo).putExtra("contact",
                            ((AddressConnectItem) item).getContact().toByteArray()));
        }
    }

    /**
     * 家庭身份点击事件
     */
    private void onFamilyItemClick(BaseItem item, int position) {
        // The add entry opens the editor with isAddFamily true, unlike the contact list's add
        // entry.
        if (item instanceof AddAddressFamilyItem) {
            Analytics.getInstance().logEvent(getModule(), "add_contact", getPageName(), null);
            startActivity(new Intent(AddressBookActivity.this,
                    MemberMsgActivity.class).putExtra("params", deviceInfo).putExtra("isAddFamily",
                    true));
        } else {
            FamilyProto.FamilyMember familyMember =
                    ((AddressFamilyItem) item).getFamilyMember();
            // Another user's admin entry only shows a toast. The signed-in user's own entry and
            // every non-admin member open the editor with the member as bytes.
            if (!UserSession.getWwid().equals(familyMember.getWwid()) &&
                    familyMember.getPrivilegeType() == FamilyProto.PrivilegeType.ADMIN) {
                Toast.makeText(AddressBookActivity.this, getString(ResStrings.family_already_set)
                        , Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(AddressBookActivity.this,
                        MemberMsgActivity.class).putExtra("params", deviceInfo).putExtra("member",
                        familyMember.toByteArray()));
            }
        }
    }

    private void onApplyLoaded(Pair<Boolean, List<FamilyProto.ApplyingMember>> result) {
        // On success the group is shown and the count is passed through MessageFormat, which
        // groups digits by locale. Example: 2 gives "2", and 1200 would give "1,200" in an English
        // locale.
        if (result.first) {
            applyGroup.setVisibility(View.VISIBLE);
            applyItems.clear();
            applyCountText.setText(getString(ResStrings.apply_limit_title,
                    MessageFormat.format("{0}", result.second.size())));
            for (FamilyProto.ApplyingMember applyingMember : result.second) {
                applyItems.add(new DealwithItem(applyingMember));
            }
        } else {
            // applyItems is not cleared on failure, so it keeps the last successful list.
            applyGroup.setVisibility(View.GONE);
        }
    }
}
