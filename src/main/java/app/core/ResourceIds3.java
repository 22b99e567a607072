/*
 * Re-exports four string resource IDs from the generated R class as public constants under neutral
 * names.
 */
package app.core;

public final class ResourceIds3 {
  public static final int stringIdA = R.string.voice_search_label_camera_off;
  public static final int stringIdB = R.string.common_google_play_services_install_text_tv;
  public static final int stringIdC = R.string.pref_nego;
  public static final int stringIdD = R.string.power_dialog;

}
