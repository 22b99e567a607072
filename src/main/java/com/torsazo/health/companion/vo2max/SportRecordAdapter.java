/*
 * Binds each sport record to a list row: the localized sport name, its value, the start-to-end
 * clock times and the duration. Start and end times are formatted in the device's time zone. The
 * duration is formatted as a time of day in GMT, so an elapsed span in milliseconds reads directly
 * as hours, minutes and seconds.
 */
package com.torsazo.health.companion.vo2max;

import res.IdRes;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.health.companion.sport.view.SportTypeProvider;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import sport.SportRecord;

public class SportRecordAdapter extends BaseQuickAdapter<SportRecord, BaseViewHolder> {
    public SportRecordAdapter(int layoutId, List<SportRecord> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SportRecord item) {
        TextView nameText = helper.getView(IdRes.w5);
        TextView timeText = helper.getView(IdRes.z5);
        TextView valueText = helper.getView(IdRes.l9);
        TextView durationText = helper.getView(IdRes.q5);

        nameText.setText(SportTypeProvider.getInstance().get(item.sportType).nameRes);
        valueText.setText(String.valueOf(item.value));
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Produces a range such as 07:05-07:48.
        timeText.setText(timeFormat.format(item.startTime) + "-" + timeFormat.format(item.endTime));
        SimpleDateFormat durationFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // GMT removes the zone offset, so 5,400,000 ms shows as 01:30:00. A span of 24 hours or
        // more wraps back to 00.
        durationFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        durationText.setText(durationFormat.format(item.duration));
    }
}
