/*
 * Feeds a RecyclerView with one WebView page per date. setData stores the date type and the period
 * starts, and each bind renders reportHtml for its position. reportHtml queries the sleep records
 * of the period and sums them. It then builds a small HTML page with the number of nights, the
 * total and average sleep, and the span from the earliest bedtime to the latest wake-up.
 */
package com.torsazo.health.companion.sleep;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.HealthDataStore;

/**
 * The pages of the sleep report: one per day, week or month (dateType 1, 2, 3) of the dates
 * given, each a web page summing the sleeps stored for that time: nights, total and average
 * sleep, earliest bedtime and latest wake-up.
 */
public class SleepDetailPagerAdapter extends RecyclerView.Adapter<SleepDetailPagerAdapter.PageHolder> {
    private final Context context;
    /**
     * Every WebView this adapter creates is kept here, and getWebViews hands out this same list.
     */
    private final List<WebView> webViews = new ArrayList<>();
    private final List<Long> dates = new ArrayList<>();
    /**
     * Stays 1 (days) until setData is called.
     */
    private int dateType = 1;

    public static class PageHolder extends RecyclerView.ViewHolder {
        public final WebView webView;

        public PageHolder(WebView webView) {
            super(webView);
            this.webView = webView;
        }
    }

    public SleepDetailPagerAdapter(Context context) {
        this.context = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(int dateType, List<Long> dates) {
        this.dateType = dateType;
        this.dates.clear();
        this.dates.addAll(dates);
        notifyDataSetChanged();
    }

    public List<WebView> getWebViews() {
        return webViews;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WebView webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webViews.add(webView);
        return new PageHolder(webView);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // Loaded from a string with no base URL, so the page is rebuilt on every bind.
        holder.webView.loadDataWithBaseURL(null, reportHtml(position), "text/html", "utf-8", null);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /** The report page of the date at position. */
    public String reportHtml(int position) {
        long start = dates.get(position);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        // The period's end is a month later for dateType 3, seven days later for 2, and one day
        // later otherwise.
        c.add(dateType == 3 ? Calendar.MONTH : Calendar.DAY_OF_YEAR, dateType == 2 ? 7 : 1);
        // The window is shifted back 12 hours, from noon before the start to noon before the end.
        // A night that begins the evening before a date therefore counts for that date.
        List<HealthDataStore.Record> sleeps = HealthDataStore.getInstance()
                .queryRecords(HealthDataStore.KIND_SLEEP, start - 12 * 3600000L, c.getTimeInMillis() - 12 * 3600000L);
        long total = 0;
        long bedtime = Long.MAX_VALUE;
        long wake = 0;
        for (HealthDataStore.Record r : sleeps) {
            total += r.endTime - r.startTime;
            // The first record always sets bedtime and wake. After that the clock time decides,
            // with bedtimes measured from noon so that 23:00 counts as earlier than 01:00.
            if (bedtime == Long.MAX_VALUE || clockOf(r.startTime, 12) < clockOf(bedtime, 12)) bedtime = r.startTime;
            if (wake == 0 || clockOf(r.endTime, 0) > clockOf(wake, 0)) wake = r.endTime;
        }
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        StringBuilder html = new StringBuilder("<html><body><h3>")
                .append(DateFormat.getDateInstance().format(new Date(start))).append("</h3>");
        if (sleeps.isEmpty()) {
            html.append("<p>").append(context.getString(com.torsazo.health.companion.R.string.sleep_report_empty))
                    .append("</p>");
        } else {
            // The average is in whole minutes: two nights totalling 15 h 30 min give 465, shown as
            // 7:45.
            long average = total / sleeps.size() / 60000;
            html.append(String.format(Locale.getDefault(), "<p>%s %d</p><p>%s %d:%02d</p><p>%s %d:%02d</p>",
                    context.getString(com.torsazo.health.companion.R.string.sleep_report_nights), sleeps.size(),
                    context.getString(com.torsazo.health.companion.R.string.sleep_report_total),
                    total / 3600000, total / 60000 % 60,
                    context.getString(com.torsazo.health.companion.R.string.sleep_report_average),
                    average / 60, average % 60))
                    .append("<p>").append(time.format(new Date(bedtime))).append(" - ")
                    .append(time.format(new Date(wake))).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** Minutes of the local clock time of millis, counted from fromHour o'clock. */
    private static long clockOf(long millis, int fromHour) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        long minutes = c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE);
        // Adding a day before the modulo keeps the result between 0 and 1439. 01:00 counted from
        // noon is (60 - 720 + 1440) % 1440 = 780, and 23:00 is 660.
        return (minutes - fromHour * 60L + 24 * 60) % (24 * 60);
    }
}
