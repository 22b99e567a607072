package com.torsazo.companion.health.thirdparty.wechat;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;

/**
 * Linking a band to WeChat sport: shows the band's id (extra "extra_key_wechat_device_id") to enter
 * in WeChat; the link itself is made on the WeChat side.
 */
public class BindWechatSportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wechat_sport);
        setTitle(R.string.wechat_sport_title);
        String deviceId = getIntent().getStringExtra("extra_key_wechat_device_id");
        ((TextView) findViewById(R.id.wechat_device_id)).setText(getString(R.string.wechat_sport_device_id,
                deviceId == null ? "" : deviceId));
    }
}
