/*
 * Wraps a Retrofit service for the health server's link state and unlink calls, returning RxJava
 * observables that send nothing until subscribed. getInstance reuses one instance while
 * ServerSettings yields the same base URL and builds a fresh one when it changes.
 */
package com.torsazo.companion.aw.fitness.api;

import com.torsazo.assistant.account.data.model.BaseResponse;
import com.torsazo.companion.aw.base.ServerSettings;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The health server's third-party links: which services (Strava, Runkeeper) an account has
 * linked, and unlinking one.
 */
public class FitnessApi {
  public static final String BASE_URL = "https://health.example/";
  private static FitnessApi instance;
  private final Service service;

  interface Service {
    @GET("data/auth/state")
    Observable<AuthState> getAuthState(@Query("accountId") String accountId);

    @FormUrlEncoded
    @POST("data/{source}/revoke")
    Observable<BaseResponse> revokeAuth(@Path("source") String source, @Field("accountId") String accountId,
        @Field("token") String token);
  }

  public FitnessApi(String baseUrl) {
    service = new Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build().create(Service.class);
  }

  /** The client of the configured health server (see ServerSettings). */
  public static synchronized FitnessApi getInstance() {
    String baseUrl = ServerSettings.url(BASE_URL);
    if (instance == null || !baseUrl.equals(instance.baseUrl)) {
      instance = new FitnessApi(baseUrl);
      instance.baseUrl = baseUrl;
    }
    return instance;
  }

  /**
   * Set only by getInstance; instances built through the public constructor leave it null.
   */
  private String baseUrl;

  public Observable<AuthState> getAuthState(String accountId) {
    return service.getAuthState(accountId);
  }

  public Observable<BaseResponse> revokeAuth(String source, String accountId, String token) {
    return service.revokeAuth(source, accountId, token);
  }
}
