/*
 * Feeds a RecyclerView health page whose row layout depends on showSummary, showExtra and
 * showFooter. getItemCount, getItemViewType and onBindViewHolder each work out the same layout. It
 * starts with a detail row at 0 and an optional filter row. With showSummary on, a header and one
 * row per sportItems entry follow. Then come a second header that is always present, an optional
 * time-source row and one row per sleepItems entry. Each setter replaces its state and calls
 * notifyDataSetChanged. setDataMap picks healthData by viewIndex and posts loadDetails, which
 * builds detailItems and posts them back through the main handler.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.companion.HealthMonthSleepActivity;
import com.torsazo.health.companion.HealthMonthSportActivity;
import com.torsazo.health.companion.ui.McuHealthDetailView;

import java.util.ArrayList;
import java.util.List;

public class HealthCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public static class DetailViewHolder extends RecyclerView.ViewHolder {
    public DetailViewHolder(View itemView) {
      super(itemView);
    }

    public void bind(DailyStats stats, int viewType, int year, int month, int day, boolean loading) {
      McuHealthDetailView view = (McuHealthDetailView) itemView;
      // The cast requires the inflated health_detail_item root to be an McuHealthDetailView.
      view.onDataUpdated(stats, viewType, year, month, day);
    }
  }

  /**
   * Header row for ITEM_FILTER; its empty view depends on how many sportItems there are, and its
   * button opens the monthly sleep screen.
   */
  public static class SleepViewHolder extends RecyclerView.ViewHolder {
    public View emptyView;

    public SleepViewHolder(View itemView) {
      super(itemView);
      emptyView = itemView.findViewById(HealthIds.sleep_empty_view);
      Button btnMore = itemView.findViewById(HealthIds.sleep_more_button);
      btnMore.setVisibility(View.VISIBLE);
      itemView.findViewById(HealthIds.sleep_more_button).setOnClickListener(v -> {
        Context context = itemView.getContext();

        Intent intent = new Intent(context, HealthMonthSleepActivity.class);
        context.startActivity(intent);
      });
    }

    public void setEmptyVisible(boolean visible) {
      emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Header row for ITEM_SPORT_RECORD; its empty view follows sleepItems, and its button opens the
   * monthly sport screen and logs a click event.
   */
  public static class SportViewHolder extends RecyclerView.ViewHolder {
    public View emptyView;

    public SportViewHolder(View itemView) {
      super(itemView);
      Button btnMore = itemView.findViewById(HealthIds.sport_more_button);

      btnMore.setVisibility(View.VISIBLE);
      itemView.findViewById(HealthIds.sport_more_button).setOnClickListener(v -> {
        Context context = v.getContext();
        Intent intent = new Intent(context, HealthMonthSportActivity.class);
        intent.putExtra("from_mcu", "from_mcu");
        context.startActivity(intent);
        CompanionTracker.get().event("fitness").click().page("health_center").button("fitness_history_entrance").track();
      });
      emptyView = itemView.findViewById(HealthIds.sport_empty_view);
    }

    public void setEmptyVisible(boolean visible) {
      emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * View-type codes; getItemViewType returns only these seven, and onCreateViewHolder has a case
   * for each.
   */
  private static final int ITEM_DETAILS = 0;
  private static final int ITEM_FILTER_READ_ALL = 1;
  private static final int ITEM_FILTER = 2;
  private static final int ITEM_SLEEP_RECORD = 3;
  private static final int ITEM_SPORT_RECORD = 4;
  private static final int ITEM_SLEEP_ITEM = 5;
  private static final int ITEM_TIME_SOURCE = 6;

  /**
   * Key read from the SparseArray in setDataMap and passed to the detail view as its view type.
   */
  public final int viewIndex;
  public DailyStats healthData;
  public TimeSource timeSource;
  public boolean showSummary;
  public boolean showExtra;
  public boolean showFooter;

  public final List<SleepDataSource.SleepItem> sportItems = new ArrayList<>();
  public final List<DetailItem> detailItems = new ArrayList<>();
  public final List<SleepDataSource.SleepGroup> sleepItems = new ArrayList<>();
  public int year;
  public int month;
  public int day;
  public FilterConfig.Option filterOption;
  /**
   * Set by markLoadPending while no healthData exists and cleared by setDataMap; handed to the
   * detail row's bind.
   */
  public boolean loadPending;

  public HealthCardAdapter(int viewIndex) {
    this.viewIndex = viewIndex;
    loadPending = false;
  }

  private void applyDetailList(List<DetailItem> list) {
    setDetailItems(list);
  }

  private void loadDetails() {
    final List<DetailItem> list = DetailBuilder.build(healthData);
    // The list is built here from the current healthData, then handed to the main handler to
    // apply, since it changes the list.
    AppComponent.get().getMainHandler().post(() -> applyDetailList(list));
  }

  @Override
  public int getItemCount() {
    // With summary and extra on, 2 sport items, 3 sleep groups and a footer, the count is 4 + 3 +
    // 2 + 1 = 10: detail, filter, two headers, footer and the list rows.
    int count;
    if (showSummary) {
      count = (showExtra ? 4 : 3)
          + sleepItems.size() + sportItems.size();
    } else {
      count = (showExtra ? 3 : 2)
          + sleepItems.size();
    }
    if (showFooter) {
      ++count;
    }
    return count;
  }

  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      // 详细指标
      return ITEM_DETAILS;
    }
    if (showExtra && position == 1) {
      return ITEM_FILTER_READ_ALL;
    }
    if (showSummary && position == ((showExtra) ? 2 : 1)) {
      return ITEM_FILTER;
    }
    // Sport rows sit between the first header and the second; with extra on and 2 sport items,
    // positions 3 and 4 are ITEM_SLEEP_RECORD and 5 is ITEM_SPORT_RECORD.
    if (showSummary && sportItems.size() > 0
        && position < ((showExtra ? 3 : 2) + sportItems.size())) {
      return ITEM_SLEEP_RECORD;
    }
    if (showSummary ? (position == ((showExtra) ? 3 : 2) + sportItems.size())
        : (position == ((showExtra) ? 2 : 1))) {
      return ITEM_SPORT_RECORD;
    }
    // The time-source row comes right after the second header; every later position falls through
    // to ITEM_SLEEP_ITEM.
    if (showFooter && (showSummary ? (position == ((showExtra) ? 4 : 3) + sportItems.size())
        : (position == ((showExtra) ? 3 : 2)))) {
      return ITEM_TIME_SOURCE;
    }
    return ITEM_SLEEP_ITEM;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View layout;
    switch (viewType) {
      case ITEM_DETAILS:
        layout = inflater.inflate(HealthLayouts.health_detail_item, parent, false);
        return new DetailViewHolder(layout);
      case ITEM_FILTER:
        layout = inflater.inflate(HealthLayouts.sleep_header_item, parent, false);
        return new SleepViewHolder(layout);
      case ITEM_FILTER_READ_ALL:
        layout = inflater.inflate(HealthLayouts.health_filter_item, parent, false);
        return new FilterViewHolder(layout, false);
      case ITEM_SLEEP_RECORD:
        layout = inflater.inflate(HealthLayouts.sleep_record_item, parent, false);
        return new SleepRecordViewHolder(layout, true);
      case ITEM_SPORT_RECORD:
        layout = inflater.inflate(HealthLayouts.sport_header_item, parent, false);
        return new SportViewHolder(layout);
      case ITEM_SLEEP_ITEM:
        layout = inflater.inflate(HealthLayouts.sleep_group_item, parent, false);
        return new SleepItemViewHolder(layout);
      case ITEM_TIME_SOURCE:
        layout = inflater.inflate(HealthLayouts.time_source_item, parent, false);
        return new TimeSourceViewHolder(layout);
    }
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof DetailViewHolder) {
      ((DetailViewHolder) holder).bind(healthData, viewIndex, year, month, day, loadPending);
    } else if (holder instanceof FilterViewHolder) {
      FilterViewHolder viewHolder = (FilterViewHolder) holder;
      viewHolder.bindFilter(filterOption);
      viewHolder.bindDetailItems(detailItems);
    } else if (holder instanceof SleepViewHolder) {
      SleepViewHolder viewHolder = (SleepViewHolder) holder;
      // The first header shows its empty view only when there are no sport rows.
      viewHolder.setEmptyVisible(sportItems.size() == 0);
    } else if (holder instanceof SleepRecordViewHolder) {
      SleepRecordViewHolder viewHolder = (SleepRecordViewHolder) holder;
      // Sport rows begin one past the first header, so with extra on, position 3 maps to index 0;
      // this holder only appears when showSummary is on.
      int index = (showSummary? position - (showExtra ? 3 : 2) : 0);

      viewHolder.bind(sportItems.get(index));
    } else if (holder instanceof SportViewHolder) {
      SportViewHolder viewHolder = (SportViewHolder) holder;
      // The second header's empty view follows sleepItems, not sportItems.
      viewHolder.setEmptyVisible(sleepItems.size() == 0);
    } else if (holder instanceof SleepItemViewHolder) {
      SleepItemViewHolder viewHolder = (SleepItemViewHolder) holder;
      int sportCount = sportItems.size();
      // Sleep rows start after the sport header and the footer row when it is shown. With summary
      // and extra on, 2 sport items and no footer, position 7 gives 7 - 3 - 3 = index 1.
      int index = position - (showExtra ? 3 : 2);
      if (showSummary) {
        index -= (sportCount + 1);
      }
      if (showFooter) {
        index--;
      }
      SleepDataSource.SleepGroup item = sleepItems.get(index);
      viewHolder.bind(item);
    } else if (holder instanceof TimeSourceViewHolder) {
      TimeSourceViewHolder viewHolder = (TimeSourceViewHolder) holder;
      // No bind happens while timeSource is null, so a recycled row keeps whatever it last showed.
      if (timeSource != null) {
        viewHolder.bind(timeSource);
      }
    }
  }

  public void setSummaryVisible(boolean visible) {
    showSummary = visible;
    notifyDataSetChanged();
  }

  /**
   * Copies the elements into the adapter's own list, so later changes to the caller's list do not
   * show until the next call; every setter here redraws all rows.
   */
  public void setSportItems(List<SleepDataSource.SleepItem> list) {
    sportItems.clear();
    sportItems.addAll(list);
    notifyDataSetChanged();
  }

  public void setSleepItems(List<SleepDataSource.SleepGroup> list) {
    sleepItems.clear();
    sleepItems.addAll(list);
    notifyDataSetChanged();
  }

  public void setDetailItems(List<DetailItem> items) {
    detailItems.clear();
    detailItems.addAll(items);
    notifyDataSetChanged();
  }

  public void setExtraVisible(boolean visible) {
    showExtra = visible;
    notifyDataSetChanged();
  }

  public void bindSummary(TimeSource source) {

  }

  public void setFooterVisible(boolean visible) {
    showFooter = visible;
    notifyDataSetChanged();
  }

  public void setFilter(FilterConfig.Option option) {
    filterOption = option;
    notifyDataSetChanged();
  }

  public void setDate(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
    notifyDataSetChanged();
  }

  /**
   * dataMap.get returns null when viewIndex has no entry, which leaves healthData null so that
   * markLoadPending can act. The detail list is rebuilt later on the main handler, after this
   * redraw.
   */
  public void setDataMap(SparseArray<DailyStats> dataMap) {
    loadPending = false;
    healthData = dataMap.get(viewIndex);
    notifyDataSetChanged();

    AppComponent.get().getMainHandler().post(() -> loadDetails());
  }

  public void markLoadPending() {
    if (healthData == null) {
      // Position 0 is always the detail row, the only row that receives loadPending.
      notifyItemChanged(0);
      loadPending = true;
    }
  }
}
