package android.support.wearable.complications;

import android.app.PendingIntent;

/**
 * Stand-in for the wearable support library's ComplicationData (not served by Maven Central): the
 * type, texts and tap action a provider sends to the watch face.
 */
public class ComplicationData {
  public static final int TYPE_NOT_CONFIGURED = 1;
  public static final int TYPE_EMPTY = 2;
  public static final int TYPE_SHORT_TEXT = 3;
  public static final int TYPE_LONG_TEXT = 4;
  public static final int TYPE_NO_DATA = 10;

  private final int type;
  private ComplicationText shortText;
  private ComplicationText shortTitle;
  private ComplicationText longText;
  private PendingIntent tapAction;

  private ComplicationData(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public ComplicationText getShortText() {
    return shortText;
  }

  public ComplicationText getShortTitle() {
    return shortTitle;
  }

  public ComplicationText getLongText() {
    return longText;
  }

  public PendingIntent getTapAction() {
    return tapAction;
  }

  public static final class Builder {
    private final ComplicationData data;

    public Builder(int type) {
      data = new ComplicationData(type);
    }

    public Builder setShortText(ComplicationText text) {
      data.shortText = text;
      return this;
    }

    public Builder setShortTitle(ComplicationText text) {
      data.shortTitle = text;
      return this;
    }

    public Builder setLongText(ComplicationText text) {
      data.longText = text;
      return this;
    }

    public Builder setTapAction(PendingIntent intent) {
      data.tapAction = intent;
      return this;
    }

    /**
     * Returns the object without any check. The library's builder throws IllegalStateException
     * when a field that the type requires is missing, such as the short text for TYPE_SHORT_TEXT.
     */
    public ComplicationData build() {
      return data;
    }
  }
}
