/*
 * Static accessors read and write single keys of one private SharedPreferences file, which is
 * fetched from the application context on each call, so no values are cached in fields. Account
 * getters fall back to null, or an empty string for the referral code, and profile getters fall
 * back to 0 or an empty string while a key is unset. hasHealthProfile combines the profile
 * getters, and clear empties the whole file, account and profile alike.
 */
package com.torsazo.assistant.account.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torsazo.assistant.account.data.model.AccountInfo;
import app.core.UserSession;
import com.torsazo.companion.aw.base.App;

/**
 * The signed-in account and its health profile, in the "account" preferences. Listeners hear of
 * every change by key (key_session_id, key_sex, key_birthday, ...).
 */
public class AccountPrefs {
  /**
   * The file name comes from UserSession.PREFS_NAME; changing it would leave values written
   * earlier behind in the old file.
   */
  private static final String PREFS = UserSession.PREFS_NAME;
  public static final String KEY_ACCOUNT_ID = "key_account_id";
  public static final String KEY_SESSION_ID = "key_session_id";
  public static final String KEY_USER_ID = "key_user_id";
  public static final String KEY_WWID = "key_wwid";
  public static final String KEY_NICK_NAME = "key_nick_name";
  public static final String KEY_HEAD_URL = "key_head_url";
  public static final String KEY_REFERRAL_CODE = "key_referral_code";
  public static final String KEY_SEX = "key_sex";
  public static final String KEY_BIRTHDAY = "key_birthday";
  public static final String KEY_HEIGHT = "key_height";
  public static final String KEY_WEIGHT = "key_weight";
  public static final String KEY_STEP_GOAL = "key_step_goal";
  /**
   * The stored key string differs from the constant's name; existing goals are found only under
   * this exact string, so changing it drops them.
   */
  public static final String KEY_ACTIVE_HOUR_GOAL = "key_health_hour_start";
  public static final String KEY_LOGOUT_DISABLED = "key_logout_disabled";

  /**
   * Opened in MODE_PRIVATE, so only this app reads the file.
   */
  private static SharedPreferences prefs() {
    return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /**
   * SharedPreferences keeps listeners only weakly, so the caller must hold its own reference for
   * as long as it wants to hear changes, and should pass the same object to unregisterListener.
   */
  public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    prefs().registerOnSharedPreferenceChangeListener(listener);
  }

  public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    prefs().unregisterOnSharedPreferenceChangeListener(listener);
  }

  /**
   * Builds a new AccountInfo from the stored keys on each call, so the result is never null and is
   * a snapshot that later writes do not change; absent keys leave their fields null.
   */
  public static AccountInfo getAccountInfo() {
    SharedPreferences p = prefs();
    AccountInfo info = new AccountInfo();
    info.accountId = p.getString(KEY_ACCOUNT_ID, null);
    info.sessionId = p.getString(KEY_SESSION_ID, null);
    info.wwid = p.getString(KEY_WWID, null);
    info.nickName = p.getString(KEY_NICK_NAME, null);
    info.headUrl = p.getString(KEY_HEAD_URL, null);
    return info;
  }

  public static String getAccountId() {
    return prefs().getString(KEY_ACCOUNT_ID, null);
  }

  public static String getUserId() {
    return prefs().getString(KEY_USER_ID, null);
  }

  public static String getSessionId() {
    return prefs().getString(KEY_SESSION_ID, null);
  }

  /**
   * Unlike the account id and user id, which fall back to null, an unset referral code reads as an
   * empty string.
   */
  public static String getReferralCode() {
    return prefs().getString(KEY_REFERRAL_CODE, "");
  }

  public static boolean isLogoutDisabled() {
    return prefs().getBoolean(KEY_LOGOUT_DISABLED, false);
  }

  /**
   * The gender as the ordinal its picker stores ("0", "1", ...); 0 while unset or unreadable.
   */
  public static int getGender() {
    // For example, a stored "1" gives 1, while a stored "x" throws NumberFormatException and gives
    // 0, the same as an unset key.
    try {
      return Integer.parseInt(prefs().getString(KEY_SEX, "0"));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Every setter writes with apply(), so the new value is visible to getters at once while the
   * disk write happens later in the background.
   */
  public static void setGender(String gender) {
    prefs().edit().putString(KEY_SEX, gender).apply();
  }

  public static String getBirthday() {
    return prefs().getString(KEY_BIRTHDAY, "");
  }

  public static void setBirthday(String birthday) {
    prefs().edit().putString(KEY_BIRTHDAY, birthday).apply();
  }

  /**
   * Height, step goal and active-hour goal are stored as ints but weight and gender as strings, so
   * each key must be written with the matching setter type.
   */
  public static int getHeight() {
    return prefs().getInt(KEY_HEIGHT, 0);
  }

  public static void setHeight(int height) {
    prefs().edit().putInt(KEY_HEIGHT, height).apply();
  }

  public static String getWeight() {
    return prefs().getString(KEY_WEIGHT, "");
  }

  public static void setWeight(String weight) {
    prefs().edit().putString(KEY_WEIGHT, weight).apply();
  }

  public static int getStepGoal() {
    return prefs().getInt(KEY_STEP_GOAL, 0);
  }

  public static void setStepGoal(int goal) {
    prefs().edit().putInt(KEY_STEP_GOAL, goal).apply();
  }

  public static int getActiveHourGoal() {
    return prefs().getInt(KEY_ACTIVE_HOUR_GOAL, 0);
  }

  public static void setActiveHourGoal(int goal) {
    prefs().edit().putInt(KEY_ACTIVE_HOUR_GOAL, goal).apply();
  }

  /**
   * True when gender, birthday, height and weight are all set.
   */
  public static boolean hasHealthProfile() {
    // Gender is checked with contains() rather than getGender(), because getGender() returns 0
    // both for a stored "0" and for no value at all. For example, gender "0", a non-empty
    // birthday, height 170 and weight "65" give true, while height 0 gives false.
    SharedPreferences p = prefs();
    return p.contains(KEY_SEX) && !TextUtils.isEmpty(getBirthday()) && getHeight() > 0
        && !TextUtils.isEmpty(getWeight());
  }

  /**
   * Drops the account and its profile; listeners see key_session_id go empty.
   */
  public static void clear() {
    // The session key is removed in its own edit before everything is cleared, so that a listener
    // keyed on key_session_id is told of that key on its own; the second edit then empties every
    // key, the profile included.
    prefs().edit().remove(KEY_SESSION_ID).apply();
    prefs().edit().clear().apply();
  }
}
