/*
 * Shows a day-paged health dashboard on top of McuNavigateDaysActivity, supplying HealthCenterPage
 * pages in list date mode and a fresh HealthCenterViewModel. The calendar button opens
 * HealthMonthCalendarActivity with request code 1. The start time it returns is matched against
 * the view model's week start times to scroll the pager to that week. On creation it logs a
 * page-start event, wires the back and profile buttons, and reads an optional "source" extra. It
 * then checks the bound device against the feature configuration and may show a dialog listing
 * features it flags. onDestroy dismisses any open dialog and logs the matching page-stop event.
 */
package com.torsazo.health.companion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torsazo.health.companion.system.WearDevices;
import com.torsazo.health.companion.ui.DataBindBadgeView;
import com.torsazo.health.companion.ui.base.McuNavigateDaysActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.Analytics;
import app.core.CalendarDaysPage;
import app.core.CompanionManager;
import app.core.ConfirmAlertDialog;
import app.core.DaysPage;
import app.core.FeatureConfig;
import app.core.HealthCenterPage;
import app.core.HealthCenterViewModel;
import app.core.TimeUtil;
import app.core.CompanionTracker;
import app.core.ValuePair;

public class HealthCenterActivity extends McuNavigateDaysActivity<HealthCenterViewModel> {

    /**
     * Defaults to "watch" and is replaced in onCreate only by a non-empty "source" extra; the
     * value "band" keeps the unsupported-features dialog from showing.
     */
    public String source = "watch";

    /**
     * Held in a field so both onSubmit and onDestroy can dismiss it; null when no dialog was
     * created or after it has been dismissed.
     */
    public ConfirmAlertDialog dialog;

    /**
     * Both branches log the same page name and differ only in the event, so the calls in onCreate
     * and onDestroy bracket the activity's lifetime.
     */
    public static void reportPageVisibility(boolean start) {
        if (start) {
            Analytics.getInstance().logPage("com.torsazo.companion.health.EntireHealthCenter", "page_start");
        } else {
            Analytics.getInstance().logPage("com.torsazo.companion.health.EntireHealthCenter", "page_stop");
        }
    }

    @Override
    public DaysPage<HealthCenterViewModel> createPage(ViewGroup pagerRoot, int type) {
        return new HealthCenterPage(pagerRoot, type);
    }

    @Override
    public DateMode getDateMode() {
        return DateMode.ListMode;
    }


    @Override
    public void onCalendarClicked() {
        Intent intent = new Intent(this, HealthMonthCalendarActivity.class);
        // The selected time is passed only when the current page is a CalendarDaysPage; otherwise
        // the calendar opens without it.
        if (currentPage instanceof CalendarDaysPage) {
            intent.putExtra("extra.SELECTED_TIME", currentPage.getSelectedTime());
        }
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void setupContent(ViewGroup contentContainer) {
        LayoutInflater.from(contentContainer.getContext())
                .inflate(R.layout.activity_health_center_page, contentContainer, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null && data.getExtras() != null) {
            // If the result carries no start time, the fallback is the start of today as returned
            // by TimeUtil.toDayCalendar.
            long startTime = data.getLongExtra("extra.START_TIME",
                    TimeUtil.toDayCalendar(System.currentTimeMillis()).getTimeInMillis());
            List<Long> weekStartDateTimes = viewModel.getWeekStartTimes();
            if (weekStartDateTimes != null && weekStartDateTimes.size() > 0) {
                // Scans from the last week backwards and stops at the first hit, so the latest
                // matching index wins; the Long element is unboxed, so values are compared, not
                // references. Example: week starts [a, b, c] with startTime equal to c scrolls to
                // index 2; with no match nothing scrolls.
                for (int i = weekStartDateTimes.size() - 1; i >= 0; i--) {
                    if (weekStartDateTimes.get(i) == startTime) {
                        // Set only when a matching week is found, and before scrollWeekTo runs.
                        suppressResume = true;
                        scrollWeekTo(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_back) {
            finish();
        } else if (v.getId() == R.id.action_profile) {
            Analytics.getInstance().logEvent("health_go_profile");
            CompanionTracker.getInstance().event("fitness").click().page("health_center")
                    .button("health_info").track();
            CompanionManager.getInstance().openProfile(this);
            // Opening the profile also clears the badge.
            DataBindBadgeView.dismissBadge();
        } else {
            // Every other view id is left to the base class.
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportPageVisibility(true);
        ImageView actionProfile = findViewById(R.id.action_profile);
        actionProfile.setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);

        Intent intent = getIntent();
        // A null or empty extra keeps the default source.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("source"))) {
            source = intent.getStringExtra("source");
        }

        Set<String> unsupportedFeatures = getUnsupportedFeatures();
        // The dialog appears only when at least one feature is flagged and the source is not
        // "band".
        if (!unsupportedFeatures.isEmpty() && !source.equals("band")) {
            // Labels are joined with "/", for example "A/B" for two labels; HashSet order is
            // unspecified, so the order can vary.
            String featuresString = TextUtils.join("/", unsupportedFeatures);
            dialog = new ConfirmAlertDialog(this);
            dialog.setContent(getString(R.string.health_unsupported_features_dialog_title),
                    getString(R.string.health_unsupported_features_dialog_description,
                            featuresString));
            dialog.setButtonText(getString(R.string.health_unsupported_features_dialog_later));
            dialog.setListener(new ConfirmAlertDialog.Listener() {
                @Override
                public void onSubmit() {
                    // Clearing the field keeps onDestroy from dismissing the same dialog a second
                    // time.
                    dialog.dismiss();
                    dialog = null;
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still open when the activity is destroyed is dismissed here.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        reportPageVisibility(false);
    }

    @Override
    public HealthCenterViewModel createViewModel() {
        return new HealthCenterViewModel();
    }

    // Lists features whose high-sensitivity key includes the current device while the
    // low-sensitivity key does not.
    public final Set<String> getUnsupportedFeatures() {
        // Maps each label resource id to a pair of high-sensitivity and low-sensitivity
        // configuration keys, one pair for each of the three features.
        Map<Integer, ValuePair<String, String>> providers = new HashMap<>(3);
        providers.put(R.string.motion_label,
                ValuePair.of(getString(R.string.config_high_sensitivity_motion_key),
                        getString(R.string.config_low_sensitivity_motion_key)));
        providers.put(R.string.heart_rate_label,
                ValuePair.of(getString(R.string.config_high_sensitivity_heart_rate_key),
                        getString(R.string.config_low_sensitivity_heart_rate_key)));
        providers.put(R.string.sound_label,
                ValuePair.of(getString(R.string.config_high_sensitivity_noise_key),
                        getString(R.string.config_low_sensitivity_noise_key)));
        WearDevices.DeviceInfo wearDeviceInfo = CompanionManager.getInstance().getBoundDevice(this);
        FeatureConfig brandProvider = CompanionManager.getInstance().getFeatureConfig(this);
        // With no bound device the result is empty, so no dialog is shown.
        if (wearDeviceInfo == null) {
            return Collections.emptySet();
        }
        Set<String> unsupportedFeatures = new HashSet<>();
        for (Integer label : providers.keySet()) {
            String requiredHighSensitivity = providers.get(label).first;
            String requiredLowSensitivity = providers.get(label).second;
            // featureDevices maps a configuration key to a set of device models; a key with no
            // entry yields null, which counts as unsupported.
            Set<String> deviceWithHighSensitivity = brandProvider.featureDevices.get(requiredHighSensitivity);
            Set<String> deviceWithLowSensitivity = brandProvider.featureDevices.get(requiredLowSensitivity);
            boolean isHighSensitivitySupported = (deviceWithHighSensitivity != null) &&
                    deviceWithHighSensitivity.contains(wearDeviceInfo.model);
            boolean isLowSensitivitySupported = (deviceWithLowSensitivity != null) &&
                    deviceWithLowSensitivity.contains(wearDeviceInfo.model);
            // Example: the model is listed under the heart-rate high key but not under the low
            // key, so the heart-rate label is added; a model listed under both keys or under
            // neither is not added.
            if (isHighSensitivitySupported && !isLowSensitivitySupported) {
                unsupportedFeatures.add(getString(label));
            }
        }
        return unsupportedFeatures;
    }

    @Override
    public boolean needsDataLoad() {
        return true;
    }
}
