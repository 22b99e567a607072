/*
 * Shows one day's step, calorie and distance totals from a DailyStats, giving distance in miles or
 * kilometres according to the stored unit preference. Child views are looked up once inflation
 * finishes, and every later data or unit change goes through updateLayout, which reapplies the
 * detail row's bottom margin and rewrites the numbers through updateStats. While the view is
 * attached it listens for preference changes, so a "units" change updates the label and distance
 * at once. Data may only be set after inflation, because updateLayout dereferences detailView.
 */
package com.torsazo.health.companion.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.wear.util.UnitsUtility;

import app.core.DailyStats;
import app.core.Dimens;
import app.core.FrequencyUtil;
import app.core.Ids;
import app.core.Logger;
import app.core.HealthPreferences;
import app.core.Strings;
import app.core.Styleable;
import app.core.UserProfileStore;
import app.core.ViewUtils;

public class McuHealthDetailView extends RelativeLayout implements View.OnClickListener {
    public Context context;
    public String distanceFormat;
    public Dialog dialog;
    /**
     * Comes from the XML attribute and defaults to false when the attribute is absent.
     */
    public boolean detailClickable;
    /**
     * True only when the stored unit equals "imperial"; any other value, including null, means
     * metric.
     */
    public boolean imperialUnits;
    public TextView stepView;
    public TextView distanceView;
    public TextView calorieView;
    public View detailView;
    public TextView unitView;
    /**
     * While this is null, every number shows as 0.
     */
    public DailyStats healthData;

    /**
     * Held in a field so the same listener instance is passed to both register and unregister.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    public McuHealthDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        distanceFormat = context.getString(Strings.distance_format);
        // Read once here; later changes arrive through onPreferenceChanged, and only while the
        // view is attached.
        imperialUnits = "imperial".equals(HealthPreferences.getUnit(this.context));

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, Styleable.McuHealthDetailView, 0, 0);
        detailClickable = a.getBoolean(Styleable.TorsazoHealthDetailView_detailClickable, false);
        a.recycle();
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Preference keys other than "units" are ignored.
        if ("units".equals(key)) {
            imperialUnits = "imperial".equals(HealthPreferences.getUnit(context));
            updateUnitLabel();
        }
    }


    public final void dismissDialog() {
        // The reference is cleared only when the dialog was actually showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Runs from onFinishInflate, so every findViewById here finds the inflated children.
     */
    public final void initViews() {
        distanceView = findViewById(Ids.distance);
        calorieView = findViewById(Ids.calorie);
        TextView headerView = findViewById(Ids.title);
        ViewUtils.applyFont(new TextView[]{distanceView, calorieView, headerView});

        detailView = findViewById(Ids.detail_line);

        TextView tagView = findViewById(Ids.step_tag);
        unitView = findViewById(Ids.unit_label);
        // This only switches the label to miles; in metric mode the text stays as the layout gave
        // it until updateUnitLabel runs.
        if (imperialUnits) {
            unitView.setText(Strings.label_unit_mi);
        }

        ViewUtils.applyBoldFont(new TextView[]{tagView, unitView});

        // When the row is not clickable, it is explicitly marked non-clickable so it takes no
        // taps.
        if (detailClickable) {
            detailView.setOnClickListener(this);
        } else {
            detailView.setClickable(false);
        }
        setVerticalScrollBarEnabled(false);
        // The cast needs detailView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) detailView.getLayoutParams();
        layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(Dimens.detail_item_margin);
        detailView.setLayoutParams(layoutParams);
        updateLayout();
    }

    /**
     * Steps, calories and distance all stay 0 when healthData is null, and the log then reports
     * day -1.
     */
    public final void updateStats() {
        DailyStats stats = healthData;
        int stepCount = 0, calorieCount = 0;
        float distanceMeter = 0F;
        if (stats != null) {
            stepCount = stats.getTotal(DataType.Step);
            FrequencyUtil.computeFrequency(stats.getTotal(DataType.Exercise));
            int exerciseSeconds = stats.getTotal(DataType.Exercise);
            int activeCount = stats.getTotal(DataType.Active);
        }
        Logger.debug("HealthDetailView", "sum of step %d, for day %d", stepCount, stats == null ? -1 : stats.getStartTime());

        stepView = findViewById(Ids.step_value);
        stepView.setText(String.valueOf(stepCount));

        DailyStats stats1 = healthData;
        if (stats1 != null) {
            calorieCount = stats1.getTotal(DataType.Calorie);
            distanceMeter = (float) stats1.getTotal(DataType.Distance);
        }
        // getTotal returns an int, so the distance is a whole-unit count before the unit
        // conversion picks miles or kilometres by imperialUnits.
        float distance = imperialUnits ? UnitsUtility.Length.m2mile(distanceMeter) : UnitsUtility.Length.m2km(distanceMeter);
        calorieView.setText(String.valueOf(calorieCount));
        distanceView.setText(String.format(distanceFormat, distance));
    }


    public void updateLayout() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) detailView.getLayoutParams();
        layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(Dimens.detail_item_margin);
        detailView.setLayoutParams(layoutParams);
        updateStats();
    }

    /**
     * Stores dailyData and redraws in the same way as setDataForDay.
     */
    public void onDataUpdated(DailyStats dailyData, int calorieRateSumInPreDay, int ui,
                              int stepCount, int distances) {
        healthData = dailyData;
        updateLayout();

    }

    /**
     * Heights above 193 are capped at 0.72 and heights below 150 at 0.56, while 150 and 193
     * themselves go through the cubic. For example, 170 gives 4.3410 - 14.8416 + 17.2445 - 6.0879
     * ≈ 0.656.
     */
    public float getStepSize() {
        // Stride length in meters estimated from the user's height in centimeters.
        float height = UserProfileStore.getInstance().getProfile(getContext()).height;
        if (height > 193.0F) {
            return 0.72F;
        }
        if (height < 150.0F) {
            return 0.56F;
        }
        double cubicFactor = Math.pow(10.0, -7.0) * 8.83569;
        float heightSquared = height * height;
        return (float) (cubicFactor * (heightSquared * height) - heightSquared * 0.00051355
                + height * 0.101438 - 6.08792);
    }

    /**
     * Both branches set the label explicitly, then updateLayout recomputes the distance in the new
     * unit.
     */
    public final void updateUnitLabel() {
        if (imperialUnits) {
            unitView.setText(Strings.label_unit_mi);
        } else {
            unitView.setText(Strings.label_unit_km);
        }
        updateLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so preference
        // changes only reach an attached view.
        HealthPreferences.registerOnSharedPreferenceChangeListener(getContext(), preferenceListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissDialog();
        HealthPreferences.unregisterOnSharedPreferenceChangeListener(getContext(), preferenceListener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }


    /**
     * Needs initViews to have run first, since updateLayout reads detailView's layout params.
     */
    public void setDataForDay(DailyStats dailyStats) {
        healthData = dailyStats;
        updateLayout();
    }

    public void setHealthDetail(int visibility){
        // The null check lets this be called before inflation without failing.
        if (detailView != null) {
            detailView.setVisibility(visibility);
        }
    }
}
