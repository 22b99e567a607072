package com.torsazo.assistant.account.data.config;

import com.google.gson.JsonObject;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.assistant.account.data.model.AccountInfo;

/**
 * The signed-in account as the app's web pages receive it: JSON with accountId, sessionId and
 * wwid ("{}" while nobody is signed in).
 */
public final class AccountConfig {
  private AccountConfig() {
  }

  public static String getAccountData() {
    AccountInfo info = AccountManager.getInstance().getAccountInfo();
    JsonObject data = new JsonObject();
    if (info != null && info.accountId != null) {
      data.addProperty("accountId", info.accountId);
      data.addProperty("sessionId", info.sessionId);
      data.addProperty("wwid", info.wwid);
    }
    return data.toString();
  }
}
