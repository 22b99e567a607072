/*
 * Wraps a horizontal RecyclerView of DateAdapter entries that snap into place. It passes
 * selection, shift and reset calls to the adapter and scrolls the list to the adapter's position.
 * setAdapter only stores the adapter: it must be set before setOnDateUpdateListener, which
 * otherwise does nothing, and before the view is attached to a window. On attach, the view
 * installs the adapter in the list and scrolls to the latest entry.
 */
package com.torsazo.health.companion.ui.calendars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;
import app.core.DateAdapter;
import app.core.R;
import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * WeekCalendarView provides a convenient interface to set and get corresponding date.
 *
 *  - The initial pointed date is the latest date showed.
 */
public class WeekCalendarView extends FrameLayout {
  public DateAdapter adapter;
  public RecyclerView recyclerView;
  private LinearSnapHelper snapper;

  public WeekCalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  /**
   * Scrolls only when the adapter reports that its position actually shifted.
   */
  public void scrollByDirection(boolean isRight){
    if (this.adapter.shift(isRight)) {
      recyclerView.scrollToPosition(adapter.getPosition());
    }
  }


  public final void initView(Context context) {
    View view = inflate(context, R.layout.view_week_calendar, this);
    recyclerView = view.findViewById(R.id.calendar_list);
    LinearLayoutManager llm =
            new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    // Lays items out left to right in a single row.
    recyclerView.setLayoutManager(llm);

    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
  }

  public void setSelectedPosition(int pos){
    if(this.adapter != null){
      this.adapter.setPosition(pos);
      recyclerView.scrollToPosition(adapter.getPosition());
    }
  }

  public void scrollToLatest(){
    if (this.adapter != null){
      // Scrolls to the last item before resetting the adapter's own selection.
      recyclerView.scrollToPosition(adapter.getCount() - 1);
      this.adapter.reset();
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The adapter is installed only here, so one set after attachment is not shown until the next
    // attach.
    recyclerView.setAdapter(adapter);
    // Make the calendar items snap after scrolling stopped.
    if (snapper == null) {
      // The snap helper is created once and reattached to the same list on each attach.
      snapper = new LinearSnapHelper();
    }
    snapper.attachToRecyclerView(recyclerView);

    // scroll to latest date item.
    scrollToLatest();
  }

  public void setAdapter(DateAdapter adapter){
    this.adapter = adapter;
  }

  public void setOnDateUpdateListener(OnDateUpdateListener onDateUpdateListener){
    if(this.adapter != null) {
        // Passes the listener to the adapter; it is lost if no adapter has been set yet.
        this.adapter.setDateListener(onDateUpdateListener);
    }
  }

  // Called when calendar date item are selected.
  public interface OnDateUpdateListener {
    /**
     * NavigateDaysActivity uses position directly as its pager position.
     */
    void onDateUpdated(String text, int position);
  }

  public interface OnPositionChangeListener {
    void onPositionChanged(int old_pos, int new_pos);
  }
}
