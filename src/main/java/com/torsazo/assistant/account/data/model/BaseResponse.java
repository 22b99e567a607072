package com.torsazo.assistant.account.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A server reply that tells whether the request succeeded.
 */
public class BaseResponse {
  @SerializedName("success")
  public boolean success;

  public boolean isSuccess() {
    return success;
  }
}
