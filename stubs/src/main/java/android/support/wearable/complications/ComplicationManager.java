package android.support.wearable.complications;

/**
 * Stand-in for the wearable support library's ComplicationManager (not served by Maven Central):
 * the watch-face system's end of a provider. This plain one takes the data and keeps nothing.
 */
public class ComplicationManager {
  public void updateComplicationData(int complicationId, ComplicationData data) {
  }

  public void noUpdateRequired(int complicationId) {
  }
}
