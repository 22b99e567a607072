/*
 * Settings screen whose layout comes from getLayoutId; each of the four rows opens its own mode
 * screen when tapped.
 */
package com.torsazo.assistant.mcu.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import com.torsazo.assistant.mcu.ui.settings.remind.CallRemindActivity;
import com.torsazo.assistant.mcu.ui.settings.remind.HeartRateRemindActivity;
import com.torsazo.assistant.mcu.ui.settings.remind.NotDisturbActivity;
import com.torsazo.assistant.mcu.ui.settings.remind.RaiseHandBrightScreenActivity;
import com.torsazo.assistant.ui.base.BaseActivity;
import com.torsazo.companion.aw.R;

/**
 * The lite watch's modes: do-not-disturb, raise-to-wake, continuous heart rate and vibrate on calls,
 * one row each opening its screen.
 */
public class SmartModeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_lite_smart_mode;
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
        setTitle(R.string.watch_lite_face_intelligence_mode);
        // The do-not-disturb row goes through that screen's own start helper, while the other
        // three rows build an explicit Intent with this activity as the context, so each screen
        // opens in the current task on top of this one. The row ids must exist in the layout,
        // because findViewById returns null for a missing id and the setOnClickListener call would
        // then fail.
        findViewById(R.id.item_not_disturb).setOnClickListener(v -> NotDisturbActivity.start(this));
        findViewById(R.id.item_raise_hand_bright).setOnClickListener(
                v -> startActivity(new Intent(this, RaiseHandBrightScreenActivity.class)));
        findViewById(R.id.item_heart_rate).setOnClickListener(
                v -> startActivity(new Intent(this, HeartRateRemindActivity.class)));
        findViewById(R.id.item_call_remind).setOnClickListener(
                v -> startActivity(new Intent(this, CallRemindActivity.class)));
    }
}
