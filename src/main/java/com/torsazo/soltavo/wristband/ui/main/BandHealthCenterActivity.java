package com.torsazo.soltavo.wristband.ui.main;

import android.content.Context;
import android.content.Intent;

import com.torsazo.health.companion.HealthCenterActivity;

/**
 * The band's health centre: the app's health centre, opened for the band.
 */
public final class BandHealthCenterActivity {
    public static final String EXTRA_DEVICE_ID = "device_id";

    public static void start(Context context, String deviceId) {
        context.startActivity(new Intent(context, HealthCenterActivity.class).putExtra(EXTRA_DEVICE_ID, deviceId));
    }
}
