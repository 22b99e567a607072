/*
 * Callback receiving a changed view together with two integer values.
 */
package app.core;

import android.view.View;

public interface ViewChangeListener {
  void onViewChanged(View view, int first, int second);
}
