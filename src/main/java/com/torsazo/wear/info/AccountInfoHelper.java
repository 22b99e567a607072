/*
 * Holds the paired phone's account id in its own preferences file and notifies a change URI when
 * it moves. PhoneInfoStore.update feeds it through the package-private setter, and readers either
 * poll getWwid or register observers.
 */
package com.torsazo.wear.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.text.TextUtils;

/**
 * The account the paired phone is signed in with, as the phone last reported it (prefs
 * "wear_account", key "wwid"). Observers of ("account", "wwid") hear of each change.
 */
public class AccountInfoHelper {
  private static AccountInfoHelper instance;
  private final Context context;
  private final SharedPreferences prefs;

  private AccountInfoHelper(Context context) {
    this.context = context.getApplicationContext();
    prefs = this.context.getSharedPreferences("wear_account", Context.MODE_PRIVATE);
  }

  public static synchronized AccountInfoHelper getInstance(Context context) {
    // A new instance is built whenever the application context differs from the cached one's.
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new AccountInfoHelper(context);
    }
    return instance;
  }

  public String getWwid() {
    return prefs.getString("wwid", "");
  }

  public boolean isLoggedIn() {
    return !TextUtils.isEmpty(getWwid());
  }

  void setWwid(String wwid) {
    // Null is stored as empty, so a phone reporting no account reads as signed out; observers fire
    // only on a real change, e.g. "" to "abc" but not "abc" to "abc".
    String value = wwid != null ? wwid : "";
    if (!value.equals(getWwid())) {
      prefs.edit().putString("wwid", value).apply();
      InfoObservers.notifyChange(context, "account", "wwid");
    }
  }

  public void registerObserver(String table, String key, ContentObserver observer) {
    InfoObservers.register(context, table, key, observer);
  }

  public void unregisterObserver(ContentObserver observer) {
    InfoObservers.unregister(context, observer);
  }
}
