package com.torsazo.assistant.account.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.assistant.account.data.model.AccountInfo;
import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.aw.base.App;

/**
 * The signed-in account. Account changes are announced in this process with the local broadcasts
 * "action.LOGIN" and "action.LOGOUT".
 */
public class AccountManager {
  public static final String ACTION_LOGIN = "action.LOGIN";
  public static final String ACTION_LOGOUT = "action.LOGOUT";
  private static final AccountManager INSTANCE = new AccountManager();

  public static AccountManager getInstance() {
    return INSTANCE;
  }

  /**
   * Never null; its fields are null while nobody is signed in.
   */
  public AccountInfo getAccountInfo() {
    return AccountPrefs.getAccountInfo();
  }

  /**
   * True while a session is stored.
   */
  public boolean isLoggedIn() {
    return !TextUtils.isEmpty(AccountPrefs.getSessionId());
  }

  public boolean isLogoutDisabled() {
    return AccountPrefs.isLogoutDisabled();
  }

  /**
   * Drops the stored account and announces the logout.
   */
  public void clearAccountInfo() {
    AccountPrefs.clear();
    notifyAccountChanged(App.getContext());
  }

  /**
   * Sends "action.LOGIN" when a session is stored, otherwise "action.LOGOUT".
   */
  public static void notifyAccountChanged(Context context) {
    String action = TextUtils.isEmpty(AccountPrefs.getSessionId()) ? ACTION_LOGOUT : ACTION_LOGIN;
    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
  }
}
