/*
 * A card that shows a coaching tip for the current Arty component and lets a tap near its
 * top-right corner open the about page for that component. setArtyLatestValue maps the component's
 * ArtyType to an integer code, stores it for the touch handler and picks a tip from that code and
 * the percentile. The card is only ever made visible here, never hidden, so it keeps whatever
 * visibility it had when no case matches.
 */
package com.torsazo.mcuwatch.ui.arty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cardiex.arty.lite.models.coach.ArtyLatest;
import com.cardiex.arty.lite.models.coach.ArtyType;
import com.torsazo.mcuwatch.ui.arty.ArtyAboutActivity;
import com.torsazo.wear.util.DimensionUtils;

import settings.SettingsStore;

import arty.ArtyComponentTypes;

import resources.DrawableIds;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

public class ArtySuggestContentView extends ConstraintLayout {

    private ImageView iconView;
    private TextView suggestText;
    private Context context;
    /**
     * Recomputed on each ACTION_DOWN from the icon's current size and position, so it follows
     * layout changes.
     */
    private float touchThreshold;

    /**
     * Stays 0 until setArtyLatestValue maps a component, so an earlier corner tap opens the page
     * for code 0.
     */
    private int componentType;

    public ArtySuggestContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtySuggestContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(context).inflate(LayoutIds.arty_suggest_content_view, this, true);
        iconView = findViewById(ViewIds.suggest_icon);
        suggestText = findViewById(ViewIds.suggest_text);

        setElevation(DimensionUtils.dp2px(context, 2f));
        setBackgroundResource(DrawableIds.arty_suggest_background);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action  = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();
            float touchY = event.getY();

            // Distance of the touch from the right edge. The hit zone is a square in the top-right
            // corner whose side is the icon width plus the icon's top. Example: width 300, icon
            // width 40 and top 12 give a 52 px side, and a touch at (260, 20) has offsetX 40 and
            // lands inside.
            float offsetX = Math.abs(this.getWidth() - touchX);
            touchThreshold = iconView.getWidth() + iconView.getTop();

            if (offsetX < touchThreshold && touchY < touchThreshold) {
                // touch on the icon corner opens the about page for this component
                ArtyAboutActivity.start(context, componentType);
                // Consuming ACTION_DOWN keeps the event from the default handling; all other
                // touches fall through to super.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setArtyLatestValue(ArtyLatest artyLatest) {
        if (artyLatest.getCurrentComponent() == null)
            return;
        try {
            ArtyType type = artyLatest.getCurrentComponent().getArtyType();
            componentType = ArtyComponentTypes.Companion.fromArtyType(type);
            double percentile = artyLatest.getPercentile();
            switch (componentType) {
                case 0:
                    if (percentile > 0) {
                        suggestText.setText(getContext().getString(StringIds.arty_percentile_tip, artyLatest.getPercentile()));
                        setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // Both bounds are inclusive: 60 and 70 show the tip, and 70.5 does not.
                    if (percentile >= 60 && percentile <= 70) {
                        suggestText.setText(StringIds.arty_mid_range_tip);
                        setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (percentile >= 75) {
                        suggestText.setText(StringIds.arty_high_percentile_tip);
                        setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (percentile > 0) {
                        suggestText.setText(getContext().getString(StringIds.arty_percentile_rank_tip, artyLatest.getPercentile()));
                        setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // The threshold is read from settings on each call, so a changed setting
                    // applies to the next update.
                    if (percentile > SettingsStore.Companion.getPercentileThreshold()) {
                        suggestText.setText(StringIds.arty_above_threshold_tip);
                        setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
