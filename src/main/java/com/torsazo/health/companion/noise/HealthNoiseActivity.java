/*
 * Runs the noise screen on a base activity that pages through days. It fills the base's container
 * with the noise layout, selects the picker date mode, and supplies a new NoiseModel, a
 * NoiseDayPage for each page id and the page tracker. A tap on the back view closes the screen,
 * and other clicks go to the base.
 */
package com.torsazo.health.companion.noise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.health.companion.ui.base.NavigateDaysActivity;
import com.torsazo.log.page.PageTracker;

import app.core.DayPage;
import app.core.HealthIds;
import app.core.HealthLayouts;
import app.core.NoiseDayPage;
import app.core.NoiseModel;
import app.core.CompanionTracker;

/**
 * 环境噪音页面
 */
public class HealthNoiseActivity extends NavigateDaysActivity<NoiseModel> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is the listener, so taps on back arrive in onClick below.
        findViewById(HealthIds.back).setOnClickListener(this);
    }

    @Override
    public void initContainer(ViewGroup container) {
        // attachToRoot is true, so the layout's views are added directly to the container.
        LayoutInflater.from(container.getContext()).inflate(HealthLayouts.noiseContent, container, true);
    }

    @Override
    public DateMode getDateMode() {
        return NavigateDaysActivity.DateMode.PickerMode;
    }

    @Override
    public NoiseModel createViewModel() {
        return new NoiseModel();
    }

    @Override
    public PageTracker getPageTracker() {
        return CompanionTracker.getInstance().pageTracker("health");
    }

    @Override
    public DayPage<NoiseModel> createPage(ViewGroup container, int id) {
        return new NoiseDayPage(container, id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == HealthIds.back) {
            finish();
        } else {
            super.onClick(v);
        }
    }
}
