/*
 * A detail screen for VO2max readings with paged day, week and month views. The pager creates one
 * page holder per position and records it in the shared pages map, and destroying a page removes
 * it again. Data pushed by the sync manager, which is registered for this screen's lifetime, is
 * rendered only into the page at the current position. In day mode the page shows the latest
 * reading, its fitness level and the sport records behind it. In week or month mode it shows a
 * chart with a score and an activity summary, and the chart decides whether the surrounding layout
 * should intercept touches.
 */
package com.torsazo.health.companion.vo2max;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.base.HealthDetailCalendarActivity;
import com.torsazo.health.companion.sport.view.SportTypeProvider;

import datasource.DataListener;
import datasource.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ji.HeartRateFeatureFlags;

import detail.DetailActivity;
import detail.DetailPageHolder;

import app.core.HeartRateProfile;
import app.core.UserProfileStore;

import sport.SportRecord;

import app.core.DensityUtils;

import app.core.DividerDecoration;

public class Vo2maxDetailActivity extends DetailActivity implements DataListener<Vo2maxData> {

    @Override
    public void onDataUpdated(DataSource<Vo2maxData> source, Vo2maxData data) {
        // Pages not at the current position are left untouched, and a position with no
        // instantiated holder is skipped.
        DetailPageHolder holder = pages.get(getCurrentPosition());
        if (holder != null && holder instanceof Vo2maxPageHolder) {
            holder.render(data);
        }
    }

    @Override
    public PagerAdapter createPagerAdapter(int dataType) {
        return new Vo2maxPagerAdapter();
    }

    @Override
    public void openCalendar() {
        Intent intent = new Intent(this, HealthDetailCalendarActivity.class);
        intent.putExtra("data_type", dataType);
        intent.putExtra("date_mills", getDateMillis());
        // The calendar's choice comes back through the activity-result path under request code
        // 10001.
        startActivityForResult(intent, 10001);
    }

    /**
     * Keeps pages in step with the pager: an entry is added when a page is created and removed
     * when it is destroyed, so pages holds only live holders keyed by position.
     */
    class Vo2maxPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((Vo2maxPageHolder) object).getView());
            pages.remove(position);
        }

        @Override
        public int getCount() {
            // The mode picks which date list sizes the pager: 1 is days, 2 is weeks and 3 is
            // months. Any other mode gives an empty pager.
            if (mode == 2) {
                return weekList.size();
            } else if (mode == 3) {
                return monthList.size();
            } else if (mode == 1) {
                return dayList.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            // The holder, not the view, is the pager's key object, which is why isViewFromObject
            // compares against holder.getView().
            Vo2maxPageHolder holder = new Vo2maxPageHolder(LayoutInflater.from(context).inflate(LayoutRes.Q, container, false), context);
            holder.bind(position);
            container.addView(holder.getView());
            pages.put(position, holder);
            return holder;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object instanceof Vo2maxPageHolder && view == ((Vo2maxPageHolder) object).getView();
        }
    }

    /**
     * One pager page. Render switches between a day layout with a record list and a week or month
     * chart layout, depending on mode.
     */
    class Vo2maxPageHolder extends DetailPageHolder<Vo2maxData> {

        private LinearLayout summaryLayout;
        private TextView scoreText;
        private TextView emptyText;
        private LinearLayout detailLayout;
        private LinearLayout levelLayout;
        private TextView valueText;
        private TextView unitText;
        private TextView timeText;
        private Vo2maxDayDetailView dayDetailView;
        private Vo2maxWeekDetailView weekDetailView;
        private TextView titleText;
        private TextView minText;
        private TextView maxText;
        private RecyclerView recordList;
        private TextView hintText;
        private SportRecordAdapter recordAdapter;
        private List<SportRecord> records = new ArrayList<>();
        private Context context;

        public Vo2maxPageHolder(View view, Context context) {
            super(view);
            this.context = context;
            summaryLayout = view.findViewById(IdRes.b2);
            scoreText = view.findViewById(IdRes.i9);
            emptyText = view.findViewById(IdRes.G0);
            detailLayout = view.findViewById(IdRes.n2);
            levelLayout = view.findViewById(IdRes.a2);
            valueText = view.findViewById(IdRes.l9);
            unitText = view.findViewById(IdRes.k9);
            timeText = view.findViewById(IdRes.W8);
            dayDetailView = view.findViewById(IdRes.c9);
            weekDetailView = view.findViewById(IdRes.d9);
            titleText = view.findViewById(IdRes.L6);
            minText = view.findViewById(IdRes.G2);
            maxText = view.findViewById(IdRes.N2);
            recordList = view.findViewById(IdRes.y5);
            hintText = view.findViewById(IdRes.g9);

            // The adapter starts on the empty records list, and render replaces its contents with
            // setNewData.
            recordAdapter = new SportRecordAdapter(LayoutRes.b0, records);
            // Both scroll directions are disabled, so the record list does not scroll on its own
            // inside the page.
            recordList.setLayoutManager(new LinearLayoutManager(this.context) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recordList.addItemDecoration(new DividerDecoration(0,
                    getColor(android.R.color.transparent), DensityUtils.dpToPx(16.0F), 0));
            recordList.setAdapter(recordAdapter);

            weekDetailView.setDetailType(4);
            // The chart reports when it wants the page's touches. Forwarding the flag to
            // interceptLayout makes touches outside the chart go to that layout.
            weekDetailView.setStateListener(intercept -> {
                setDetailIntercept(intercept);
            });
        }

        private void setDetailIntercept(boolean intercept) {
            interceptLayout.setIntercept(intercept);
        }


        @Override
        public void bind(int position) {
            super.bind(position);
        }

        @Override
        public void render(Vo2maxData data) {
            // Day mode: the newest point drives the big value, time and level, while every point
            // becomes a row in the record list.
            if (mode == 1) {
                weekDetailView.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.VISIBLE);
                scoreText.setText(StringRes.z);
                titleText.setText(StringRes.S5);
                boolean hasData = false;
                if (data != null && data.points != null && data.points.size() > 0) {
                    List<SportRecord> rs = new ArrayList<>();
                    // Each reading is rebuilt as a SportRecord so the shared adapter can show it.
                    // The record's value field is set separately from the constructor.
                    for (Vo2maxData.DataPoint point : data.points) {
                        SportRecord r = new SportRecord(point.sportType, point.elapsed,
                                new Date(point.startMillis), new Date(point.endMillis), point.duration, 0);
                        r.value = point.value;
                        rs.add(r);
                    }
                    recordAdapter.setNewData(rs);

                    // The last point in the list is treated as the latest reading.
                    Vo2maxData.DataPoint lastPoint = data.points.get(data.points.size() - 1);
                    hasData = true;
                    hintText.setText(StringRes.X5);
                    valueText.setText(String.valueOf(Math.round(lastPoint.value)));
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(getString(StringRes.N3, timeFormat.format(new Date(lastPoint.endMillis))));

                    minText.setText(String.valueOf(Math.round(data.summary.minValue)));
                    maxText.setText(String.valueOf(Math.round(data.summary.maxValue)));

                    // Level table key: gender plus age decade, age clamped to 20..79
                    int age = HeartRateProfile.ageOf(UserProfileStore.getInstance().getProfile(context).birthday);
                    if (age > 79) {
                        age = 79;
                    }
                    if (age < 20) {
                        age = 20;
                    }
                    // A gender flag of 2 selects the female table, and any other value selects the
                    // male one.
                    String gender = HeartRateFeatureFlags.getInstance().getInt(context, "gender") == 2 ? "FEMALE" : "MALE";
                    // Integer division keeps only the decade. For example, a 34-year-old woman
                    // gives FEMALE_3, and an 85-year-old man is clamped to 79 and gives MALE_7.
                    String key = gender + "_" + (age / 10);
                    int level = Vo2maxLevels.INSTANCE.getLevel(key, lastPoint.value);
                    dayDetailView.setVo2MaxLevel(level);
                }

                if (hasData) {
                    emptyText.setVisibility(View.GONE);
                    unitText.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                    levelLayout.setVisibility(View.VISIBLE);
                    dayDetailView.setVisibility(View.VISIBLE);
                    recordList.setVisibility(View.VISIBLE);
                } else {
                    // Without data, the value, level, chart and list are hidden and only the empty
                    // text and its hint remain.
                    hintText.setText(StringRes.Y5);
                    unitText.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);
                    dayDetailView.setVisibility(View.GONE);
                    levelLayout.setVisibility(View.GONE);
                    recordList.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                // Week or month mode hides the day widgets and hands the data and mode to the
                // chart. The chart is also registered as the detail view, so touches inside it are
                // never intercepted.
                detailLayout.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.GONE);
                recordList.setVisibility(View.GONE);
                titleText.setText(StringRes.R5);
                weekDetailView.setVisibility(View.VISIBLE);
                weekDetailView.setData(data, mode);
                interceptLayout.setDetailView(weekDetailView);
                // When there are no points, the summary shows "-" with no change.
                String score = "-";
                int differ = 0;
                if (data != null && data.points != null && data.points.size() > 0) {
                    score = String.valueOf(data.summary.score);
                    // A positive difference means the score rose, so a score of 42 after 40 gives
                    // 2.
                    differ = data.summary.score - data.summary.previousScore;
                    minText.setText(String.valueOf(Math.round(data.summary.minValue)));
                    maxText.setText(String.valueOf(Math.round(data.summary.maxValue)));

                    // Counts how often each sport type appears across all points, with sportCount
                    // as the grand total. For example, points with [A] and [A, B] give A=2, B=1
                    // and sportCount 3.
                    Map<SportType, Integer> sportTypes = new HashMap<>();
                    int sportCount = 0;
                    for (Vo2maxData.DataPoint point : data.points) {
                        if (point.sportTypes != null && !point.sportTypes.isEmpty()) {
                            sportCount += point.sportTypes.size();
                            for (SportType type : point.sportTypes) {
                                if (sportTypes.containsKey(type)) {
                                    Integer count = sportTypes.get(type);
                                    if (count != null) {
                                        sportTypes.put(type, count + 1);
                                    }
                                } else {
                                    sportTypes.put(type, 1);
                                }
                            }
                        }
                    }
                    // Builds one phrase per sport type joined by the ideographic comma. HashMap
                    // iteration means the phrase order is not fixed.
                    StringBuilder builder = new StringBuilder();
                    for (Map.Entry<SportType, Integer> entry : sportTypes.entrySet()) {
                        String sportType = getString(SportTypeProvider.getInstance().get(entry.getKey()).nameRes);
                        builder.append(getString(StringRes.c6, entry.getValue(), sportType));
                        builder.append("、");
                    }
                    // Removes the separator left after the last phrase.
                    if (builder.length() > 1) {
                        builder.delete(builder.length() - 1, builder.length());
                    }
                    String hint;
                    // Mode 2 uses the week texts and mode 3 uses the month texts. A variant with
                    // the score increase is chosen only when differ is positive.
                    if (mode == 2) {
                        if (differ > 0) {
                            hint = getString(StringRes.W5, sportCount, builder.toString(), differ);
                        } else {
                            hint = getString(StringRes.V5, sportCount, builder.toString());
                        }
                    } else {
                        if (differ > 0) {
                            hint = getString(StringRes.U5, sportCount, builder.toString(), differ);
                        } else {
                            hint = getString(StringRes.T5, sportCount, builder.toString());
                        }
                    }
                    hintText.setText(hint);
                } else {
                    hintText.setText(StringRes.Y5);
                }
                // Runs whether or not there is data, so the chart summary is reset to "-" and 0 on
                // empty input.
                weekDetailView.setSummary(getResources().getString(StringRes.j),
                        score, getResources().getString(StringRes.Q5), "", differ);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen as the listener that receives pushed updates in onDataUpdated.
        Vo2maxSyncManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so no updates reach this screen after it is
        // destroyed.
        Vo2maxSyncManager.getInstance().unregister();
    }
}
