/*
 * Binds a list of trend rows that are either plain dividers or data points. The constructor copies
 * titles, level labels and level colors out of resources once, and convert looks them up by the
 * item's category and the point's value. A data row shows its time, title and value. For
 * categories 0, 2 and 3 it also shows a colored level label chosen from four score bands.
 */
package com.torsazo.mcuwatch.ui.arty.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.color.MaterialColors;

import data.ArtyPoint;
import data.ArtyRangePoint;

import items.ArtyTrendsItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import util.TimeFormatUtils;

import java.util.List;

import res.ArrayIds;
import res.LayoutIds;
import res.ViewIds;

public class ArtyTrendsDataListAdapter extends
        BaseMultiItemQuickAdapter<ArtyTrendsItem, BaseViewHolder> {

    private final String[] titles;
    private final String[] levelLabels;
    private final int[] levelColors;

    public ArtyTrendsDataListAdapter(Context context, List<ArtyTrendsItem> data) {
        super(data);

        Resources resources = context.getResources();
        titles = resources.getStringArray(ArrayIds.titles);
        levelLabels = resources.getStringArray(ArrayIds.levelLabels);
        // Colors are copied into a plain int array so the TypedArray can be recycled right away.
        // An entry that is not a color reads as 0.
        TypedArray levelColorsArray = resources.obtainTypedArray(ArrayIds.levelColors);
        levelColors = new int[levelColorsArray.length()];
        for (int i = 0; i < levelColorsArray.length(); i++) {
            levelColors[i] = levelColorsArray.getColor(i, 0);
        }
        levelColorsArray.recycle();

        addItemType(0, LayoutIds.dividerLayout);
        addItemType(1, LayoutIds.trendLayout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArtyTrendsItem item) {
        int itemType = item.getItemType();
        switch (itemType) {
            case 0:
                // The divider takes the theme's secondary text color at bind time and falls back
                // to gray when the attribute can't be resolved, so dividers follow the current
                // theme.
                int tintColor = MaterialColors.getColor(
                        helper.itemView, android.R.attr.textColorSecondary, Color.GRAY);
                View divider = helper.getView(ViewIds.divider);

                Drawable background = new ColorDrawable(tintColor);
                divider.setBackground(background);
                break;
            case 1:
                ArtyPoint point = item.getPoint();
                // A null point leaves the recycled row's views as they were last bound.
                if (point != null) {
                    TextView valueView = helper.getView(ViewIds.valueText);
                    TextView titleView = helper.getView(ViewIds.titleText);
                    TextView scoreTimeView = helper.getView(ViewIds.timeText);
                    TextView labelView = helper.getView(ViewIds.levelText);

                    int score = point.value;
                    scoreTimeView.setText(TimeFormatUtils.formatTime(point.timestamp));
                    // The category indexes titles directly, so it must lie within the titles
                    // array.
                    titleView.setText(titles[item.getCategory()]);
                    // A range point shows its bounds, so min 60 and max 72 show as "60-72", but
                    // the level label below still uses point.value.
                    if (point instanceof ArtyRangePoint) {
                        ArtyRangePoint rangePoint = (ArtyRangePoint) point;
                        valueView.setText(rangePoint.min + "-" + rangePoint.max);
                    } else {
                        valueView.setText(String.valueOf(score));
                    }

                    int category = item.getCategory();
                    if (category == 0 || category == 2 || category == 3) {
                        // Category 3 uses the level labels and colors in reverse order
                        boolean reversed = category == 3;
                        String label;
                        int color;
                        // The bands are 75 and up, 50 to 74, 25 to 49, and below 25. A score of 60
                        // in category 0 picks index 1, and in category 3 it picks index 2. A score
                        // of 80 in category 3 picks index 3, so both arrays need at least four
                        // entries.
                        if (score >= 75) {
                            label = reversed ? levelLabels[3] : levelLabels[0];
                            color = reversed ? levelColors[3] : levelColors[0];
                        } else if (score >= 50) {
                            label = reversed ? levelLabels[2] : levelLabels[1];
                            color = reversed ? levelColors[2] : levelColors[1];
                        } else if (score >= 25) {
                            label = reversed ? levelLabels[1] : levelLabels[2];
                            color = reversed ? levelColors[1] : levelColors[2];
                        } else {
                            label = reversed ? levelLabels[0] : levelLabels[3];
                            color = reversed ? levelColors[0] : levelColors[3];
                        }
                        labelView.setText(label);
                        labelView.setTextColor(color);
                        // Visibility is set in both branches because a recycled row may still have
                        // the label hidden from another category.
                        labelView.setVisibility(View.VISIBLE);
                    } else {
                        labelView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
        }
    }
}
