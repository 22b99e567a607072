/*
 * Drives auto-scrolling of a ListView on the vertical axis only: the helper asks whether the list
 * can still move in a direction, then shifts it by the vertical delta through ListViewCompat.
 */
package app.core;

import androidx.core.widget.ListViewCompat;

import androidx.core.widget.AutoScrollHelper;

import android.widget.ListView;

public class ListViewScroller extends AutoScrollHelper {
  public final ListView listView;

  public ListViewScroller(ListView listView) {
    super(listView);
    this.listView = listView;
  }

  /**
   * Positive direction asks about scrolling toward the end, negative toward the start; zero or an
   * empty list gives false. Example: 20 items, first visible 5, 10 children: 15 < 20, so true.
   */
  @Override
  public boolean canTargetScrollVertically(int direction) {
    ListView listView = this.listView;
    int count = listView.getCount();
    if (count == 0) {
      return false;
    }
    int childCount = listView.getChildCount();
    int firstVisiblePosition = listView.getFirstVisiblePosition();
    int endPosition = firstVisiblePosition + childCount;
    if (direction > 0) {
      // Even with the last item visible, its bottom may extend past the list's height, so
      // scrolling toward the end is still possible.
      if (endPosition < count || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight()) {
        return true;
      }
      return false;
    } else if (direction >= 0) {
      return false;
    } else {
      // At the first item with its top not cut off, nothing is left above.
      if (firstVisiblePosition <= 0 && listView.getChildAt(0).getTop() >= 0) {
        return false;
      }
      return true;
    }
  }

  @Override
  public boolean canTargetScrollHorizontally(int direction) {
    return false;
  }

  @Override
  public void scrollTargetBy(int deltaX, int deltaY) {
    // deltaX is ignored because horizontal scrolling is never allowed.
    ListViewCompat.scrollListBy(this.listView, deltaY);
  }
}
