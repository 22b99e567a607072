package com.torsazo.companion.aw.fitness.api;

import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.account.data.model.BaseResponse;

/**
 * The health server's answer which fitness services an account has linked.
 */
public class AuthState extends BaseResponse {
  @SerializedName("strava")
  public boolean strava;
  @SerializedName("runkeeper")
  public boolean runkeeper;

  public boolean isStravaAuthorized() {
    return strava;
  }

  public boolean isRunkeeperAuthorized() {
    return runkeeper;
  }
}
