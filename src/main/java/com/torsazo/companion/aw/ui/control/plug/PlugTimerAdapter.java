/*
 * Binds each timer record to one row of the timer list. In edit mode a row shows a delete icon and
 * an arrow; otherwise it shows an on/off switch. Every row also gets a power-state badge, a
 * 12-hour time label and a period text. The minutes-since-midnight value in schedule.time is split
 * into hour and minute, converted to 12-hour form and zero-padded through verifytime. The owning
 * fragment changes the mode through setEditMode, which rebinds every row, and receives switch and
 * delete taps through the registered child click ids.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.TimerResponse;
import com.torsazo.companion.aw.widget.PlugStatusView;

import java.util.List;

import app.core.ScheduleUtils;
import app.core.ToastUtils;

public class PlugTimerAdapter extends BaseQuickAdapter<TimerResponse.TimerInfo, BaseViewHolder> {
    /**
     * Read on every bind; change it through setEditMode so the rows are redrawn.
     */
    public boolean editMode;

    public PlugTimerAdapter(List<TimerResponse.TimerInfo> data) {
        super(R.layout.item_timer, data);
    }

    // Pads a single digit with a leading zero.
    public final String verifytime(String time) {
        // Strings of any other length, including empty or three-character ones, are returned
        // unchanged.
        int len = time.length();
        String tmpTime = "";
        if (len == 1) {
            tmpTime = String.valueOf(0) + time;
        } else {
            tmpTime = time;
        }
        return tmpTime;

    }

    @Override
    public void convert(BaseViewHolder holder, TimerResponse.TimerInfo timerInfo) {
        ImageView delImageView = holder.getView(R.id.iv_delete_item_timer);
        // The delete icon and the switch are shown in opposite modes, so a row never offers both
        // at once.
        delImageView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delImageView.setBackgroundResource(R.drawable.ripple_black);
        }

        holder.getView(R.id.iv_arrow_item_timer).setVisibility(editMode ? View.VISIBLE : View.GONE);
        SwitchCompat switchCompat = holder.getView(R.id.switch_item_timer);
        switchCompat.setVisibility(editMode ? View.GONE : View.VISIBLE);
        PlugStatusView plugStatusView = holder.getView(R.id.plug_status_item_timer);
        plugStatusView.setEnabled(timerInfo.action.powerState == 1);
        holder.setChecked(R.id.switch_item_timer, timerInfo.schedule.enable == 1);
        TextView timeTextView = holder.getView(R.id.tv_time_item_timer);
        // schedule.time counts minutes from midnight, so 780 gives hour 13 here and minute 0
        // below.
        int hour = timerInfo.schedule.time / 60;
        String hourMeridiem;
        // Worked cases: hour 13 becomes 1 PM, 12 stays 12 PM, 0 becomes 12 AM and 9 stays 9 AM.
        if (hour >= 12) {
            if (hour > 12) {
                hour = hour - 12;
            }
            hourMeridiem = "PM";
        } else {
            if (hour == 0) {
                hour = 12;
            }
            hourMeridiem = "AM";
        }
        String time = String.format("%s:%s %s", verifytime(String.valueOf(hour)), verifytime(String.valueOf(timerInfo.schedule.time % 60)), hourMeridiem);
        SpannableStringBuilder builder = new SpannableStringBuilder(time);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ToastUtils.dpToPx(16.0F));
        // Both fields are padded to two digits, so for a non-negative time "hh:mm" fills indices 0
        // to 4. The span from index 5 therefore sizes only the " PM" or " AM" suffix at 16dp; for
        // "01:00 PM" that is " PM".
        builder.setSpan(sizeSpan, 5, time.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        timeTextView.setText(builder);
        holder.setText(R.id.tv_period_item_timer, ScheduleUtils.getPeriodText(timerInfo.schedule.period));
        // These child ids are the ones the fragment's item child click handler switches on.
        holder.addOnClickListener(R.id.switch_item_timer);
        holder.addOnClickListener(R.id.iv_delete_item_timer);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full refresh is needed because the visibility of the icons and the switch depends on
        // the flag in every row.
        notifyDataSetChanged();
    }
}
