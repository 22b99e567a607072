package com.torsazo.assistant.account.data.model;

import com.google.gson.annotations.SerializedName;

import app.core.ApiResult;

/**
 * The account server's answer to an account-info request.
 */
public class AccountInfoResponse extends ApiResult {
  @SerializedName("token_expired")
  public boolean tokenExpired;

  /** True when the stored sign-in is no longer valid and the user has to sign in again. */
  public boolean isTokenExpired() {
    return tokenExpired;
  }
}
