/*
 * Binds the rows of a sleep detail list. Row type 0 shows the record in a SleepView chart. Types 1
 * to 4 share one text layout, and convert fills its text from the same SleepRecord: the night's
 * span, its stage changes, the time spent per stage or the measured values.
 */
package com.torsazo.health.companion.sleep;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.health.companion.R;
import com.torsazo.sleep.data.pojo.SleepRecord;
import com.torsazo.sleep.ui.view.SleepView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.MotionText;
import app.core.SleepDetailItem;
import app.core.SleepSegment;

/**
 * The rows of the sleep detail (see SleepDetailItem): the chart, the night's length, its stages,
 * the stage totals and the measured values.
 */
public class SleepDetailAdapter extends BaseMultiItemQuickAdapter<SleepDetailItem, BaseViewHolder> {
    private final Context context;

    public SleepDetailAdapter(Context context, List<SleepDetailItem> data) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.sleep_detail_chart_item);
        addItemType(1, R.layout.sleep_detail_text_item);
        addItemType(2, R.layout.sleep_detail_text_item);
        addItemType(3, R.layout.sleep_detail_text_item);
        addItemType(4, R.layout.sleep_detail_text_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, SleepDetailItem item) {
        SleepRecord record = item.record;
        // The chart layout has no text view, so type 0 returns before the text view is looked up.
        if (item.type == 0) {
            SleepView view = holder.getView(R.id.sleep_view);
            view.setRecord(record, true);
            return;
        }
        TextView text = holder.getView(R.id.sleep_detail_text);
        StringBuilder sb = new StringBuilder();
        // A short, locale-dependent time format, built anew for each bound row.
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        switch (item.type) {
            case 1:
                sb.append(context.getString(R.string.sleep_detail_span, time.format(new Date(record.startTime)),
                        time.format(new Date(record.endTime)), duration(record.endTime - record.startTime)));
                break;
            case 2:
                // One line per stage change, giving its start time and the stage name.
                for (SleepSegment segment : record.getSegments()) {
                    sb.append(time.format(new Date(segment.start))).append(' ')
                            .append(MotionText.getName(context, segment.type)).append('\n');
                }
                break;
            case 3:
                // Stages come in enum order, and a stage with no time range is left out.
                for (SleepRecord.TimeType type : SleepRecord.TimeType.values()) {
                    SleepRecord.TimeRange range = record.getTimeRange(type);
                    if (range != null) {
                        sb.append(MotionText.getName(context, type.motionType)).append(' ')
                                .append(duration(range.duration)).append('\n');
                    }
                }
                break;
            // Type 4, and any other type, lists the measured values rounded and separated by
            // spaces.
            default:
                for (Float value : record.getDetail().values) {
                    sb.append(Math.round(value)).append(' ');
                }
                break;
        }
        // trim drops the trailing newline or space that the loops leave.
        text.setText(sb.toString().trim());
    }

    /**
     * Gives whole minutes as h:mm, rounded down: 27,000,000 ms is 450 minutes, shown as 7:30.
     */
    private static String duration(long millis) {
        long minutes = millis / 60000;
        return String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60);
    }
}
