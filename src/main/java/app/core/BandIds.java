/*
 * Constants that copy view ids from the generated R class, so code can refer to these views
 * through the names here. Each value is the same id as its R.id counterpart, so findViewById finds
 * the same view with either one.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class BandIds {
  public static final int health_detail = R.id.health_detail;
  public static final int band_health_detail = R.id.band_health_detail;
  public static final int online_view = R.id.online_view;
  public static final int offline_view = R.id.offline_view;
  public static final int battery_text = R.id.battery_text;
  public static final int status_text = R.id.status_text;
  public static final int battery_icon = R.id.battery_icon;
  public static final int account_banner = R.id.account_banner;
  public static final int banner_view = R.id.banner_view;
  public static final int pref_settings = R.id.pref_settings;
  public static final int notification_settings = R.id.notification_settings;
  public static final int alarm_settings = R.id.alarm_settings;
  public static final int wechat_sport = R.id.wechat_sport;
  public static final int other_settings = R.id.other_settings;
  public static final int pii_alter = R.id.pii_alter;
}
