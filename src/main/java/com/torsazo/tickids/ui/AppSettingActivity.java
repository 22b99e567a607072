/*
 * Edits the run and upload switches of one watch app, named by the uid extra, inside the app list
 * passed in the BUNDLE extra. onCreate finds that app in the list, or appends a fresh entry with
 * both switches off, and shows its switches. save sends only this app's switches for the kid. Only
 * after the server answers with error code 0 does it copy them into the list entry, return the
 * whole list as the result and finish.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.Toast;

import com.torsazo.tickids.data.bean.ApplicationBean;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.AppManagementProto;

import java.util.ArrayList;

import app.core.BaseActivity;
import app.core.DailyViewModel;
import app.core.R;
import app.core.ViewModelProviderFactory;

/**
 * The two switches of one watch app ("uid"): may it run, may it upload data. Saving sends them to
 * the server and hands the updated list ("BUNDLE"/"ARRAYLIST") back with result 1010.
 */
public class AppSettingActivity extends BaseActivity {
    public DeviceInfo deviceInfo;
    public String uid;
    public ArrayList<ApplicationBean> appList = new ArrayList<>();
    public ApplicationBean app;
    public Switch accessSwitch;
    public Switch uploadSwitch;
    public DailyViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_setting;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceInfo = getIntent().getParcelableExtra("device_info");
        uid = getIntent().getStringExtra("uid");
        setTitle(getIntent().getStringExtra("pageName"));
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (bundle != null && bundle.getSerializable("ARRAYLIST") != null) {
            // Copied into a new ArrayList, so the list returned later belongs to this activity and
            // also holds any entry appended below.
            appList = new ArrayList<>((java.util.List<ApplicationBean>) bundle.getSerializable("ARRAYLIST"));
        }
        for (ApplicationBean bean : appList) {
            // If several entries share the uid, the last one wins.
            if (bean.uniqueId != null && bean.uniqueId.equals(uid)) {
                app = bean;
            }
        }
        if (app == null) {
            // A new entry starts with both switches false and is appended, so it is part of the
            // returned list.
            app = new ApplicationBean();
            app.uniqueId = uid;
            appList.add(app);
        }
        viewModel = ViewModelProviderFactory.of(this).get(DailyViewModel.class);
        viewModel.setKidId(deviceInfo == null ? null : deviceInfo.kidsId);
        accessSwitch = findViewById(R.id.app_access_switch);
        uploadSwitch = findViewById(R.id.app_upload_switch);
        accessSwitch.setChecked(app.switchX.access);
        uploadSwitch.setChecked(app.switchX.dataUpload);
        findViewById(R.id.app_setting_save).setOnClickListener(v -> save());
    }

    public final void save() {
        AppManagementProto.AppManagementReq req = AppManagementProto.AppManagementReq.newBuilder()
                .setKidsId(deviceInfo.kidsId)
                .addApplications(AppManagementProto.Application.newBuilder().setUniqueId(uid)
                        .putSwitch("access", accessSwitch.isChecked())
                        .putSwitch("data_upload", uploadSwitch.isChecked()))
                .build();
        showLoading();
        // The switches reach the list entry only on success; a failure or error leaves the list as
        // it came in and lets the user try again.
        viewModel.requestManagement(req).subscribe(resp -> {
            hideLoading();
            if (resp != null && resp.getErrCode() == 0) {
                app.switchX.access = accessSwitch.isChecked();
                app.switchX.dataUpload = uploadSwitch.isChecked();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ARRAYLIST", appList);
                // Returns result code 1010 with the list under ARRAYLIST inside BUNDLE, the same
                // keys it arrived under.
                setResult(1010, new Intent().putExtra("BUNDLE", bundle));
                finish();
            } else {
                Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        }, e -> {
            hideLoading();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        });
    }
}
