package app.core;

import androidx.core.widget.ListViewCompat;

import androidx.core.widget.AutoScrollHelper;

import android.widget.ListView;

public class ListViewScroller extends AutoScrollHelper {
  public final ListView listView;

  public ListViewScroller(ListView listView2) {
    super(listView2);
    this.listView = listView2;
  }

  /**
   * Positive i asks about scrolling toward the end, negative toward the start; zero or an empty
   * list gives false. Example: 20 items, first visible 5, 10 children: 15 < 20, so true.
   */
  @Override
  public boolean canTargetScrollVertically(int i) {
    ListView listView2 = this.listView;
    int count = listView2.getCount();
    if (count == 0) {
      return false;
    }
    int childCount = listView2.getChildCount();
    int firstVisiblePosition = listView2.getFirstVisiblePosition();
    int i2 = firstVisiblePosition + childCount;
    if (i > 0) {
      if (i2 < count || listView2.getChildAt(childCount - 1).getBottom() > listView2.getHeight()) {
        return true;
      }
      return false;
    } else if (i >= 0) {
      return false;
    } else {
      if (firstVisiblePosition <= 0 && listView2.getChildAt(0).getTop() >= 0) {
        return false;
      }
      return true;
    }
  }

  @Override
  public boolean canTargetScrollHorizontally(int i) {
    return false;
  }

  @Override
  public void scrollTargetBy(int i, int i2) {
    // Only the vertical delta is used; horizontal movement is dropped.
    ListViewCompat.scrollListBy(this.listView, i2);
  }
}
