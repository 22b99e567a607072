/*
 * Shows a paged detail screen of daily noise data, with one page per day, week or month slot
 * depending on the inherited dateType. The activity registers with the NoiseDataManager singleton
 * in onCreate and unregisters in onDestroy; between those calls, each onDataChanged callback is
 * routed to the page holder at the current position. DetailPagerAdapter creates a DetailPageHolder
 * per page and records it in pageHolders by position, and it removes the holder when the page is
 * destroyed. As a result, only pages that are currently instantiated can receive data. Each holder
 * passes its data to a NoiseDetailView and fills in the summary range text.
 */
package com.torsazo.health.companion.noise;

import aj.IdRes;
import aj.LayoutRes;
import aj.StringRes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.torsazo.health.companion.base.HealthDetailCalendarActivity;

import ii.DataListener;
import ii.DataLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jk.BasePageHolder;
import jk.HealthDetailBaseActivity;

public class NoiseDetailActivity extends HealthDetailBaseActivity implements DataListener<DailyNoiseData> {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registers after the base setup so that data callbacks only arrive once the activity has been
    // created; this is paired with the unregister call in onDestroy.
    NoiseDataManager.getInstance().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    NoiseDataManager.getInstance().unregister();
  }

  @Override
  public void onDataChanged(DataLoader<DailyNoiseData> loader, DailyNoiseData data) {
    // Only the page at the current position is rebound, and other live pages keep their last data.
    // A position with no instantiated holder returns null, and the update is dropped.
    Object page = pageHolders.get(getCurrentPosition());
    if (page == null) return;
    if (page instanceof DetailPageHolder) {
      DetailPageHolder holder = (DetailPageHolder) page;
      holder.bindData(data);
    }
  }

  @Override
  public PagerAdapter createPagerAdapter(int dateType) {
    // The dateType argument is not used here; the adapter reads the activity's dateType on every
    // getCount call.
    return new DetailPagerAdapter();
  }

  @Override
  public void openCalendar() {
    Intent intent = new Intent(this, HealthDetailCalendarActivity.class);
    // Passes the data type and the current date to the calendar screen, and the result comes back
    // under request code 10001.
    intent.putExtra("data_type", dataType);
    intent.putExtra("date_mills", getDateMillis());
    startActivityForResult(intent, 10001);
  }

  class DetailPagerAdapter extends PagerAdapter {

    @Override public int getCount() {
      // dateType 1, 2 and 3 select the day, week and month item lists; any other value gives an
      // empty pager.
      if (dateType == 2) {
        return weekItems.size();
      } else if (dateType == 3) {
        return monthItems.size();
      } else if (dateType == 1) {
        return dayItems.size();
      } else {
        return 0;
      }
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      // A page matches only its own holder's root view, compared by identity.
      return (object instanceof DetailPageHolder) && (view == ((DetailPageHolder) object).getView());
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      Context context = container.getContext();
      DetailPageHolder holder = new DetailPageHolder(
          LayoutInflater.from(context).inflate(LayoutRes.noise_detail_page, container, false));
      holder.bindPosition(position);
      container.addView(holder.getView());
      // Stores the holder under its position so that onDataChanged can find the page that is
      // showing.
      pageHolders.put(position, holder);
      return holder;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(((DetailPageHolder) object).getView());
      // Removing the holder keeps pageHolders in step with the pages the pager still holds.
      pageHolders.remove(position);
    }
  }

  class DetailPageHolder extends BasePageHolder<DailyNoiseData> {

    private NoiseDetailView detailView;
    private TextView valueText, tipText, titleText, averageText, maxText, minText, unitText,
        levelText, footerText;
    private TextView timeText;

    public DetailPageHolder(View view) {
      super(view);
      detailView = view.findViewById(IdRes.detail_view);
      valueText = view.findViewById(IdRes.activity_value);
      timeText = view.findViewById(IdRes.time_value);
      tipText = view.findViewById(IdRes.activity_tip);
      titleText = view.findViewById(IdRes.text_title);
      averageText = view.findViewById(IdRes.average_value);
      maxText = view.findViewById(IdRes.max_value);
      minText = view.findViewById(IdRes.min_value);
      unitText = view.findViewById(IdRes.unit_text);
      levelText = view.findViewById(IdRes.level_text);
      footerText = view.findViewById(IdRes.footer_text);
      detailView.setDetailType(1);
      // Forwards the chart's on/off state to the scroll container's intercept flag.
      detailView.setStateListener(on -> applyIntercept(on));
    }

    private void applyIntercept(boolean on) {
      scrollContainer.setIntercept(on);
    }

    @Override public void bindPosition(int pos) {
      super.bindPosition(pos);
    }

    @Override public void bindData(DailyNoiseData data) {
      detailView.setDetailData(data, dateType);

      // Hidden by default and shown again only by the day-view last-page case below, so a reused
      // page does not keep a stale time.
      timeText.setVisibility(View.GONE);

      String rangeStr;
      String tipStr = "";
      if (null != data) {
        // The ends are rounded separately, so a minimum of 41.6 and a maximum of 78.2 give "42 -
        // 78".
        rangeStr = Math.round(data.summary.minValue) + " - " + Math.round(data.summary.maxValue);
        // show the current range value
        valueText.setText(rangeStr);
        // on the last page of the day view, show the start time of today's noise data if there is any
        String startTimeStr =
            new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(data.summary.startTime));
        // All of these must hold: day view, the last day position, at least one sample, and a
        // positive start time. Otherwise tipStr stays empty.
        if (dateType == 1
            && position == dateHelper.getDays().size() - 1
            && data.samples != null
            && data.samples.size() > 0
            && data.summary.startTime > 0) {
          timeText.setVisibility(View.VISIBLE);
          tipStr = getString(StringRes.unstudied_data_from, startTimeStr);
          timeText.setText(tipStr);
        }
      } else {
        // Null data still shows a summary, with the range "0 - 0" and an empty tip.
        rangeStr = "0 - 0";
      }

      // Re-attaches the chart on every bind, because the scroll container is shared by all pages.
      scrollContainer.setDetailView(detailView);
      detailView.showSummary(getResources().getString(StringRes.today_noise),
          rangeStr,
          getResources().getString(StringRes.detail_round),
          tipStr,
          0f);
    }
  }
}
