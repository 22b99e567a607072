/*
 * A rounded dropdown selector. A bold label shows the current choice, and tapping the toggle area
 * shows or hides a vertical list of option rows and swaps the arrow drawable to match.
 * setSelectItem fills the list with one TextView per string, tagged with its position, and shows
 * the first string as the initial choice. Clicking a row copies its text into the label, hides the
 * list, resets the arrow and reports the row's position to the ItemSelectListener. The view must
 * finish inflating before setSelectItem is called, and a listener must be set before any row can
 * be clicked.
 */
package com.torsazo.mcuwatch.ui.arty.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.color.MaterialColors;

import com.torsazo.wear.util.DimensionUtils;

import resources.AttrIds;
import resources.ColorIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.ViewIds;

public class ArtySelectCommonView extends FrameLayout {

    private Context context;
    private TextView selectedText;
    private RelativeLayout toggleArea;
    private LinearLayout optionsContainer;
    private ImageView arrowIcon;

    private int textColor;
    private String[] items;
    private ItemSelectListener itemListener;

    public ArtySelectCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtySelectCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Resolved from the theme attribute, falling back to gray when the attribute is absent; it
        // colors every option row created later.
        this.textColor = MaterialColors.getColor(this, AttrIds.select_item_text_color, Color.GRAY);
    }

    private void toggleOptions(View v) {
        // Only GONE counts as closed; a container that is VISIBLE or INVISIBLE is treated as open
        // and gets hidden.
        if (optionsContainer.getVisibility() == View.GONE) {
            arrowIcon.setBackgroundResource(DrawableIds.select_arrow_expanded);
            optionsContainer.setVisibility(View.VISIBLE);
        } else {
            arrowIcon.setBackgroundResource(DrawableIds.select_arrow_collapsed);
            optionsContainer.setVisibility(View.GONE);
        }
    }

    private void onOptionClicked(TextView option, View v) {
        arrowIcon.setBackgroundResource(DrawableIds.select_arrow_collapsed);
        selectedText.setText(option.getText());
        optionsContainer.setVisibility(View.GONE);

        // The tag is the Integer index stored in setSelectItem; with items {"Day", "Week"},
        // clicking Week reports 1.
        itemListener.onItemSelected((int)(option.getTag()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getResources().getColor(ColorIds.select_common_background, null));
        // The 15 dp radius is converted to pixels for the screen density.
        shape.setCornerRadius(DimensionUtils.dp2px(context, 15f));
        setBackground(shape);

        LayoutInflater.from(context).inflate(LayoutIds.arty_select_common_view, this, true);

        selectedText = findViewById(ViewIds.select_common_text);
        toggleArea = findViewById(ViewIds.select_common_toggle);
        optionsContainer = findViewById(ViewIds.select_common_options);
        arrowIcon = findViewById(ViewIds.select_common_arrow);

        selectedText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        toggleArea.setOnClickListener(this::toggleOptions);
    }

    public void setItemSelectListener(ItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setSelectItem(String[] items) {
        // A null or empty array leaves the view unchanged.
        if (items != null && items.length > 0) {
            this.items = items;
            // set the selected content
            selectedText.setText(items[0]);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Restarts at 0 on every call, and rows are appended to the container without removing
            // earlier ones.
            int tag = 0;
            for (String item: items) {
                TextView textView = new TextView(context);
                textView.setText(item);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(textColor);
                textView.setGravity(Gravity.CENTER);
                textView.setTag(tag ++);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // These padding values are raw pixels, unlike the 16 sp text size.
                textView.setPadding(0, 10, 0, 10);
                textView.setOnClickListener((v) -> {
                    onOptionClicked(textView, v);
                });
                optionsContainer.addView(textView, param);
            }
        }
    }

    interface ItemSelectListener {
        public void onItemSelected(int tag);
    }
}
