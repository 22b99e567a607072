/*
 * Prefills a form from the intent extras, builds an Area from it, and merges that area into the
 * watch setting cached by SettingsClient, either replacing a same-named area or appending it. Only
 * after the server accepts the whole setting does it refresh the cache, push the setting to the
 * watch through DeviceCommander and return RESULT_OK. A failure therefore leaves both the cache
 * and the watch unchanged.
 */
package com.torsazo.tickids.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;

import app.core.BaseActivity;
import app.core.DeviceCommander;
import app.core.NezhaClient;
import app.core.PushSetting;
import app.core.R;
import app.core.SettingsClient;
import app.core.UserSession;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adds or edits one safe area of the watch ("name", "lat", "lng", "distance" of the area being
 * edited; an empty name adds one): its name, centre and radius. Saving stores it in the watch
 * settings on the server, tells the watch and returns RESULT_OK.
 */
public class SafeAreaMapViewActivity extends BaseActivity {
    public DeviceInfo deviceInfo;
    /**
     * The title the area had when the screen opened; empty or null means a new area. It is the key
     * used to find the entry to replace, so a rename still overwrites the old area.
     */
    public String originalName;
    public EditText nameInput;
    public EditText latInput;
    public EditText lngInput;
    public EditText distanceInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_safe_area_map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.safeAreaSettingsTitle);
        deviceInfo = getIntent().getParcelableExtra("params");
        originalName = getIntent().getStringExtra("name");
        nameInput = findViewById(R.id.safe_area_name);
        latInput = findViewById(R.id.safe_area_lat);
        lngInput = findViewById(R.id.safe_area_lng);
        distanceInput = findViewById(R.id.safe_area_distance);
        nameInput.setText(originalName);
        // Missing extras default to 0 for both coordinates and 500 for the radius.
        latInput.setText(String.valueOf(getIntent().getDoubleExtra("lat", 0)));
        lngInput.setText(String.valueOf(getIntent().getDoubleExtra("lng", 0)));
        distanceInput.setText(String.valueOf(getIntent().getIntExtra("distance", 500)));
        findViewById(R.id.safe_area_save).setOnClickListener(v -> save());
    }

    public final void save() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            // An empty name blocks saving and shows the safeAreaDefaultName string as the message.
            Toast.makeText(this, R.string.safeAreaDefaultName, Toast.LENGTH_SHORT).show();
            return;
        }
        SettingProto.Area area;
        // Any field that does not parse, such as an empty radius or "12.5" for the integer radius,
        // shows save_failed and sends nothing.
        try {
            area = SettingProto.Area.newBuilder().setTitle(name)
                    .setLat(Double.parseDouble(latInput.getText().toString()))
                    .setLng(Double.parseDouble(lngInput.getText().toString()))
                    .setDistance(Integer.parseInt(distanceInput.getText().toString()))
                    .build();
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        SettingProto.SettingResp current = SettingsClient.getInstance().getCachedSetting(deviceInfo.kidsId);
        // Starts from the whole cached setting, so the other areas and settings are sent back
        // unchanged; kidsId is set on it explicitly.
        SettingProto.Setting.Builder builder = current.getSetting().toBuilder().setKidsId(deviceInfo.kidsId);
        int index = -1;
        // The match key is the original title when editing and the new name when adding. With no
        // break, the last matching area wins. Example: editing "School" and renaming it "Home"
        // replaces the "School" entry, while adding "Park" when a "Park" already exists replaces
        // that one instead of adding a duplicate.
        for (int i = 0; i < builder.getSafeAreaCount(); i++) {
            if (builder.getSafeArea(i).getTitle().equals(TextUtils.isEmpty(originalName) ? name : originalName)) {
                index = i;
            }
        }
        if (index >= 0) {
            builder.setSafeArea(index, area);
        } else {
            builder.addSafeArea(area);
        }
        SettingProto.Setting setting = builder.build();
        showLoading();
        // Runs the request on the io scheduler and handles the result on the main thread, where
        // the views and toasts are touched.
        NezhaClient.getInstance().updateSetting(UserSession.getUserId(), setting)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    hideLoading();
                    if (resp != null && resp.getErrCode() == 0) {
                        // The cache keeps the rest of the cached response and only swaps in the
                        // new setting.
                        SettingsClient.getInstance().saveSetting(current.toBuilder().setSetting(setting).build());
                        // The watch receives the full setting, converted by PushSetting and sent
                        // as JSON, not just the changed area.
                        DeviceCommander.sendMessage(deviceInfo.kidsId, "/tickids/safeArea/active",
                                new Gson().toJson(PushSetting.of(setting)));
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    }
                }, e -> {
                    hideLoading();
                    Toast.makeText(this, R.string.networkError, Toast.LENGTH_SHORT).show();
                });
    }
}
