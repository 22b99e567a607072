package util;

import android.widget.Toast;

import com.torsazo.companion.aw.base.App;

/**
 * Short toasts shown with the application context.
 */
public class ToastUtils {
  public static void show(CharSequence text) {
    Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
  }

  public static void show(int resId) {
    Toast.makeText(App.getContext(), resId, Toast.LENGTH_SHORT).show();
  }

  public static void showRes(int resId) {
    show(resId);
  }

  /** A null text shows an empty toast. */
  public static void showText(String text) {
    show(text == null ? "" : text);
  }
}
