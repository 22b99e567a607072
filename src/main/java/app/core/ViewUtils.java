package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Type faces of the health cards: values in the light number face, labels in bold.
 */
public final class ViewUtils {
  private ViewUtils() {
  }

  /** Number face for values; the default face when the font asset is missing. */
  public static Typeface valueTypeface(Context context) {
    try {
      return Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Regular.otf");
    } catch (RuntimeException e) {
      return Typeface.DEFAULT;
    }
  }

  public static void applyFont(TextView[] views) {
    for (TextView view : views) {
      if (view != null) {
        view.setTypeface(valueTypeface(view.getContext()));
      }
    }
  }

  public static void applyBoldFont(TextView[] views) {
    for (TextView view : views) {
      if (view != null) {
        view.setTypeface(Typeface.DEFAULT_BOLD);
      }
    }
  }

  public static void styleValueTexts(TextView[] views) {
    applyFont(views);
  }

  public static void styleLabelTexts(TextView[] views) {
    applyBoldFont(views);
  }

  public static void stylePaint(Context context, Paint paint) {
    paint.setTypeface(valueTypeface(context));
  }
}
