/*
 * Static accessors for operation banner and pop-up data, kept in the application's shared
 * preferences from BaseConfig; each setter writes with apply(), which updates memory at once and
 * saves to disk in the background.
 */
package app.core;

import android.content.SharedPreferences;

public class OperationConfig extends BaseConfig {
  public static void setBannerList(String bannerList) {
    getPref().edit().putString("opreation_banner_list", bannerList).apply();
  }

  public static String getBannerList() {
    // Keys must match the setters' keys exactly; an unset key returns the default given here.
    return getPref().getString("opreation_banner_list", "");
  }

  public static void setOperationPopList(String popList) {
    getPref().edit().putString("opreation_pop_list", popList).apply();
  }

  public static String getOperationPopList() {
    return getPref().getString("opreation_pop_list", "");
  }

  public static void setBannerLastModifyTime(long time) {
    getPref().edit().putLong("opreation_banner_last_time", time).apply();
  }

  public static long getBannerLastModifyTime() {
    return getPref().getLong("opreation_banner_last_time", 0L);
  }

  public static SharedPreferences getPref() {
    return BaseConfig.getPref(AppContext.getApplication());
  }

}
