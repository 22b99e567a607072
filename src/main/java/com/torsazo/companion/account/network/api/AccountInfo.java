/*
 * Carries the account id and wwid in public fields, read back through two plain getters.
 */
package com.torsazo.companion.account.network.api;

/**
 * The signed-in account's ids.
 */
public class AccountInfo {
  public String accountId;
  public String wwid;

  public String getAccountId() {
    return accountId;
  }

  public String getWwid() {
    return wwid;
  }
}
