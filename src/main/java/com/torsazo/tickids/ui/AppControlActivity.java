/*
 * Shows a fixed set of apps, each identified by its package id, with a status line per app, and
 * opens AppSettingActivity for the tapped one. onCreate reads the "device_info" extra and runs
 * initView, which wires clicks and finds the views. It then runs initData, which sets the kid id
 * on DailyViewModel and subscribes to its app request. Each successful response becomes
 * ApplicationBean entries holding access and data_upload switches, appended to appList.
 * bindAppStatuses then maps each package id to its row text. appList goes to the settings page in
 * a bundle and is replaced by the list it returns, and the request subscription is dropped in
 * onDestroy.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.tickids.data.bean.ApplicationBean;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.AppManagementProto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.BaseActivity;
import app.core.DailyViewModel;
import app.core.Logger;
import rx.Observer;
import rx.Subscription;
import app.core.ResDrawables;
import app.core.ResIds;
import app.core.ResLayouts;
import app.core.ResStrings;
import app.core.ViewModelProviderFactory;

public class AppControlActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AppControlActivity";
    /**
     * 拨号
     */
    public TextView dialerStatus;
    /**
     * 相册
     */
    public TextView galleryStatus;
    /**
     * QQ
     */
    public TextView qqStatus;
    /**
     * 咪咕
     */
    public TextView miguStatus;
    /**
     * 英语
     */
    public TextView englishStatus;
    /**
     * 蜻蜓FM
     */
    public TextView qingtingStatus;
    /**
     * ilisten
     */
    public TextView ilistenStatus;
    /**
     * xiaodupi
     */
    public TextView xiaodupiStatus;
    /**
     * bindAppStatuses sets this row visible when its package appears in the app list; nothing in
     * this class hides it again.
     */
    public LinearLayout xiaodupiLayout;
    /**
     * 应用开关状态
     */
    public Boolean accessEnabled, dataUploadEnabled;
    /**
     * Read from the "device_info" extra. initData reads its kidsId, and openAppSetting forwards it
     * only when non-null.
     */
    public DeviceInfo deviceInfo;
    public DailyViewModel viewModel;
    /**
     * Kept so that onDestroy can unsubscribe from the app request.
     */
    private Subscription appListSubscription;
    /**
     * 应用列表
     */
    public List<AppManagementProto.Application> applications = new ArrayList<>();
    /**
     * One bean per app with its uniqueId and switch values, built from the response. It is also
     * the list exchanged with AppSettingActivity.
     */
    public List<ApplicationBean> appList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return ResLayouts.app_control_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceInfo = getIntent().getParcelableExtra("device_info");
        mToolbar.setNavigationIcon(ResDrawables.bt_back_selector);
        setTitle(getString(ResStrings.applications_control));
        initView();
        // initView must run first, because the response handler writes into the status views it
        // finds.
        initData();
    }

    public final void initView() {
        // onClick picks the package from the clicked view's id, so each row id here needs a
        // matching branch there.
        findViewById(ResIds.item_dialer).setOnClickListener(this);
        findViewById(ResIds.item_gallery).setOnClickListener(this);
        findViewById(ResIds.item_qq).setOnClickListener(this);
        findViewById(ResIds.item_migu).setOnClickListener(this);
        findViewById(ResIds.item_english).setOnClickListener(this);
        findViewById(ResIds.item_qingting).setOnClickListener(this);
        findViewById(ResIds.item_ilisten).setOnClickListener(this);
        findViewById(ResIds.item_xiaodupi).setOnClickListener(this);
        xiaodupiLayout = findViewById(ResIds.item_xiaodupi);
        dialerStatus = findViewById(ResIds.dialer_status);
        galleryStatus = findViewById(ResIds.gallery_status);
        qqStatus = findViewById(ResIds.qq_status);
        miguStatus = findViewById(ResIds.migu_status);
        englishStatus = findViewById(ResIds.english_status);
        qingtingStatus = findViewById(ResIds.qingting_status);
        ilistenStatus = findViewById(ResIds.ilisten_status);
        xiaodupiStatus = findViewById(ResIds.xiaodupi_status);
    }

    public final void initData() {
        viewModel =
                ViewModelProviderFactory.of(this).get(DailyViewModel.class);
        // The kid id from the extra is set on the view model before the request is made, so
        // deviceInfo has to be non-null here.
        viewModel.setKidId(deviceInfo.kidsId);
        loadAppList();
    }

    @Override
    public void onClick(View view) {
        // Each row maps to a fixed package id and a page title. The same package ids are the case
        // labels in bindAppStatuses, so a new app needs an entry in both places.
        int id = view.getId();
        if (id == ResIds.item_dialer) {
            //拨号
            openAppSetting("com.torsazo.tickids.dialer", getString(ResStrings.item_dialer));
        } else if (id == ResIds.item_gallery) {
            //相册
            openAppSetting("com.torsazo.tickids.gallery", getString(ResStrings.item_gallery));
        } else if (id == ResIds.item_qq) {
            //QQ
            openAppSetting("com.tencent.qqlite", getString(ResStrings.item_qq));
        } else if (id == ResIds.item_migu) {
            //咪咕
            openAppSetting("com.migu.wear", getString(ResStrings.item_migu));
        } else if (id == ResIds.item_english) {
            //英语
            openAppSetting("com.palmzen.jimmywatchenglish", getString(ResStrings.item_english));
        } else if (id == ResIds.item_qingting) {
            //蜻蜓FM
            openAppSetting("fm.qingting.wear", getString(ResStrings.item_qingting));
        } else if (id == ResIds.item_ilisten) {
            //ilisten
            openAppSetting("com.appshare.android.ilisten.watch", getString(ResStrings.item_ilisten));
        } else if (id == ResIds.item_xiaodupi) {
            //xiaodupi
            openAppSetting("com.team108.xiaodupi", getString(ResStrings.item_xiaodupi));
        }
    }

    /**
     * 打开应用设置页面
     */
    public final void openAppSetting(String uid, String pageName) {
        // Every row opens the same settings page; only the package id and the title differ.
        Intent dialerIntent = new Intent(AppControlActivity.this, AppSettingActivity.class);
        if (deviceInfo != null) {
            dialerIntent.putExtra("device_info", deviceInfo);
        }
        Bundle mBundle = new Bundle();
        dialerIntent.putExtra("uid", uid);
        dialerIntent.putExtra("pageName", pageName);
        // appList travels as a Serializable under "ARRAYLIST" inside a nested "BUNDLE" bundle. The
        // cast works because the field only ever holds an ArrayList, from its initializer or from
        // onActivityResult.
        mBundle.putSerializable("ARRAYLIST", (Serializable) appList);
        dialerIntent.putExtra("BUNDLE", mBundle);
        Logger.info(TAG, "UID --->" + uid);
        Logger.info(TAG, "NAME --->" + pageName);
        Logger.debug(TAG, "mAppList --->%s", appList);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(dialerIntent, 1);
    }

    /**
     * 获取应用管理列表
     */
    public final void loadAppList() {
        // The response is processed only when getErrCode() is 0. Other codes leave the rows
        // unchanged, and errors are only logged.
        appListSubscription = viewModel.requestApps().subscribe(new Observer<AppManagementProto.AppManagementResp>() {
            @Override
            public void onNext(AppManagementProto.AppManagementResp appManagementResp) {
                if (appManagementResp.getErrCode() == 0) {
                    Logger.debug(TAG, "onNext --->%s", appManagementResp.toString());
                    // applications is replaced by the response list, and each bean built below is
                    // appended to appList.
                    applications = appManagementResp.getApplicationsList();
                    if (applications == null) return;
                    Logger.info(TAG, "onNext --->" + "mApplicationsList --->" + applications.toString());
                    for (AppManagementProto.Application application : applications) {
                        ApplicationBean appData = new ApplicationBean();
                        ApplicationBean.SwitchBean switchBean = new ApplicationBean.SwitchBean();
                        appData.uniqueId = application.getUniqueId();
                        Map<String, Boolean> switchMap = application.getSwitchMap();
                        // A switch missing from the map leaves that SwitchBean field as the bean
                        // created it.
                        if (switchMap.containsKey("access")) {
                            switchBean.access = switchMap.get("access");
                        }
                        if (switchMap.containsKey("data_upload")) {
                            switchBean.dataUpload = switchMap.get("data_upload");
                        }
                        appData.switchX = switchBean;
                        appList.add(appData);
                    }
                    // The rows are refreshed once, after the whole list is built.
                    bindAppStatuses(appList);
                }
            }

            @Override
            public void onCompleted() {
                Logger.verbose(TAG, "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "get daily list error", e);
            }
        });
    }

    /**
     * 绑定子项状态
     */
    public final void bindAppStatuses(List<ApplicationBean> appList) {
        // Each bean's package id selects one row; ids without a case are skipped, and for a
        // repeated id the later bean's text wins. Example for the rows that combine both switches:
        // access and data_upload true give the full text, access only gives the essential text,
        // and access false gives the none text whatever data_upload is.
        Logger.debug(TAG, "bindDataByUId的applicationsList --->%s", appList.toString());
        for (ApplicationBean application : appList) {
            // Both fields are overwritten for each bean, so after the loop they hold the last
            // bean's switches.
            accessEnabled = application.switchX.access;
            dataUploadEnabled = application.switchX.dataUpload;
            // Rows differ in which switch they read: two rows read only access, one reads only
            // data upload, and the rest combine both.
            switch (application.uniqueId) {
                case "com.torsazo.tickids.dialer":
                    if (accessEnabled) {
                        dialerStatus.setText(getResources().getText(ResStrings.application_item_status_all_tip));
                    } else {
                        dialerStatus.setText(getResources().getText(ResStrings.application_item_status_none_tip));
                    }
                    break;
                case "com.torsazo.tickids.gallery":
                    if (dataUploadEnabled) {
                        galleryStatus.setText(getResources().getText(ResStrings.item_control_data_upload));
                    } else {
                        galleryStatus.setText(getResources().getText(ResStrings.item_control_non_essential));
                    }
                    break;
                case "com.tencent.qqlite":
                    if (accessEnabled) {
                        qqStatus.setText(getResources().getText(ResStrings.application_item_status_all_tip));
                    } else {
                        qqStatus.setText(getResources().getText(ResStrings.application_item_status_none_tip));
                    }
                    break;
                case "com.migu.wear":
                    if (accessEnabled & dataUploadEnabled) {
                        miguStatus.setText(getResources().getText(ResStrings.item_control_all));
                    } else if (accessEnabled) {
                        miguStatus.setText(getResources().getText(ResStrings.item_control_essential));
                    } else {
                        miguStatus.setText(getResources().getText(ResStrings.application_item_status_none_tip));
                    }
                    break;
                case "com.team108.xiaodupi":
                    // This is the only row whose visibility changes, and only to visible.
                    xiaodupiLayout.setVisibility(View.VISIBLE);
                    if (accessEnabled & dataUploadEnabled) {
                        xiaodupiStatus.setText(getResources().getText(ResStrings.item_control_all));
                    } else if (accessEnabled) {
                        xiaodupiStatus.setText(getResources().getText(ResStrings.item_control_essential));
                    } else {
                        xiaodupiStatus.setText(getResources().getText(ResStrings.application_item_status_none_tip));
                    }
                    break;
                case "com.palmzen.jimmywatchenglish":
                    if (accessEnabled & dataUploadEnabled) {
                        englishStatus.setText(getResources().getText(ResStrings.item_control_all));
                    } else if (accessEnabled) {
                        englishStatus.setText(getResources().getText(ResStrings.item_control_essential));
                    } else {
                        englishStatus.setText(getResources().getText(ResStrings.application_item_status_none_tip));
                    }
                    break;
                case "com.appshare.android.ilisten.watch":
                    if (accessEnabled & dataUploadEnabled) {
                        ilistenStatus.setText(getResources().getText(ResStrings.item_control_all));
                    } else if (accessEnabled) {
                        ilistenStatus.setText(getResources().getText(ResStrings.item_control_essential));
                    } else {
                        ilistenStatus.setText(getResources().getText(ResStrings.application_item_status_none_tip));
                    }
                    break;
                case "fm.qingting.wear":
                    if (accessEnabled & dataUploadEnabled) {
                        qingtingStatus.setText(getResources().getText(ResStrings.item_control_all));
                    } else if (accessEnabled) {
                        qingtingStatus.setText(getResources().getText(ResStrings.item_control_essential));
                    } else {
                        qingtingStatus.setText(getResources().getText(ResStrings.application_item_status_none_tip));
                    }
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        // Unsubscribing stops the response handler from updating views after the activity is gone.
        if (appListSubscription != null) {
            appListSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * 子设置页面返回数据接收
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 1010 is accepted. Any other result leaves appList and
        // the rows as they were.
        if (requestCode == 1 && resultCode == 1010) {
            Bundle bundle = data.getBundleExtra("BUNDLE");
            // The returned list replaces appList, so the next openAppSetting sends the values the
            // settings page returned.
            appList = (ArrayList<ApplicationBean>) bundle.getSerializable("ARRAYLIST");
            Logger.debug(TAG, "onActivityResult===mAppList：%s", appList);
            bindAppStatuses(appList);
        }
    }
}
