package com.torsazo.assistant.account.data.config;

import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.assistant.account.data.model.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account as web pages get it: a JSON object with the account id, wwid, session
 * token and nickname; "{}" while nobody is signed in.
 */
public final class AccountConfig {
  private AccountConfig() {
  }

  public static String getAccountData() {
    AccountInfo info = AccountManager.getInstance().getAccountInfo();
    JSONObject data = new JSONObject();
    try {
      if (info != null && info.sessionId != null) {
        data.put("account_id", info.accountId);
        data.put("wwid", info.wwid);
        data.put("token", info.sessionId);
        data.put("nickname", info.nickName);
      }
    } catch (JSONException ignored) {
      // keys are plain strings
    }
    return data.toString();
  }
}
