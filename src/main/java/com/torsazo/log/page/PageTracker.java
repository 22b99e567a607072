package com.torsazo.log.page;

import android.text.TextUtils;

import com.torsazo.log.CommonTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks how long pages are visible: onShow starts the clock for a page and onHide sends a view
 * event with its start time and duration. A null or empty page name is ignored.
 */
public class PageTracker {
  private final CommonTrack.BuilderFactory factory;
  private final Map<String, Long> shownAt = new HashMap<>();

  public PageTracker(CommonTrack.BuilderFactory factory) {
    this.factory = factory;
  }

  public void onCreate(String page) {
    if (!TextUtils.isEmpty(page)) {
      shownAt.remove(page);
    }
  }

  public void onShow(String page) {
    if (!TextUtils.isEmpty(page)) {
      shownAt.put(page, System.currentTimeMillis());
    }
  }

  public void onHide(String page) {
    if (TextUtils.isEmpty(page)) {
      return;
    }
    Long start = shownAt.remove(page);
    if (start != null && factory != null) {
      factory.view().page(page).startTime(start)
          .duration(System.currentTimeMillis() - start).track();
    }
  }

  public void onDestroy(String page) {
    if (!TextUtils.isEmpty(page)) {
      shownAt.remove(page);
    }
  }
}
