/*
 * Settings page that shows the bound watch's address and opens the alarm screen from its alarm
 * row.
 */
package com.torsazo.assistant.mcu.ui.settings.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torsazo.assistant.mcu.ui.settings.alarm.AlarmDetailActivity;
import com.torsazo.assistant.ui.base.BaseActivity;
import com.torsazo.companion.aw.R;

import app.core.DeviceStore;

/**
 * The lite watch's other functions: the bound watch's address and the alarm screen.
 */
public class OtherActivity extends BaseActivity {

    /**
     * Takes an Activity as the context, so the new screen opens in the caller's task without any
     * extra Intent flags.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, OtherActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_lite_other;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getModule() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The address is read from DeviceStore once, when the page is created, so it does not
        // change while the page stays open.
        setTitle(R.string.watch_lite_face_more_function);
        ((TextView) findViewById(R.id.device_address)).setText(DeviceStore.getAddress());
        findViewById(R.id.item_alarm).setOnClickListener(
                v -> startActivity(new Intent(this, AlarmDetailActivity.class)));
    }
}
