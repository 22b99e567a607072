/*
 * Styles a text button by an integer type. setType picks a title string for types 1 to 7 and a
 * default title for any other value, and only type 1 also swaps the text color and background
 * drawable. The chosen type is kept in a field that getType and isPrimaryType read back, and
 * setTypeCompat forwards to setType.
 */
package com.torsazo.tickids.ui.ota;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.core.ColorRes;
import app.core.DrawableRes;
import app.core.ResStrings;

@SuppressLint("AppCompatCustomView")
public class OtaBtnView extends TextView {
	public int type;

	public OtaBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts at 0 without calling setType, so the text and style from inflation stay until
		// setType is first called.
		this.type = 0;
	}

	public void setType(int type) {
		int colorId;
		int drawableId;
		int titleId = ResStrings.ota_btn_default;
		colorId = ColorRes.ota_btn_text;
		drawableId = DrawableRes.ota_btn_bg;
		// Each branch only overrides the title, and color and background keep the defaults set
		// above, except for type 1. Any value outside 1 to 7, such as 0 or 8, keeps the default
		// title and style.
		if(type == 3) {
			titleId = ResStrings.ota_btn_type3;
		}
		else if(type == 2) {
			titleId = ResStrings.ota_btn_type2;
		}
		else if(type == 1) {
			titleId = ResStrings.ota_btn_type1;
			colorId = ColorRes.ota_btn_text_type1;
			drawableId = DrawableRes.ota_btn_bg_type1;
		}
		else if(type == 5) {
			titleId = ResStrings.ota_btn_type5;

		}
		else if(type == 4) {
			titleId = ResStrings.ota_btn_type4;

		}
		else if(type == 6) {
			titleId = ResStrings.ota_btn_type6;

		}
		else if(type == 7) {
			titleId = ResStrings.ota_btn_type7;

		}

		this.type = type;
		this.setTextColor(this.getResources().getColor(colorId));
		this.setBackgroundResource(drawableId);
		this.setText(titleId);
	}

	public void setTypeCompat(int type, int extra) {
		this.setType(type);
	}

	public boolean isPrimaryType() {
		// True only for type 1, the one type with its own color and background.
		boolean primary = 1 == this.type ? true : false;

		return primary;
	}

	public int getType() {
		return this.type;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
}
