package app.core;

import com.torsazo.companion.aw.base.ServerSettings;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.torsazo.assistant.account.data.model.AccountInfoResponse;
import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The account server's client for the band pages (base address through ServerSettings), and the
 * schedulers its calls run on.
 */
public final class AccountApi {
    public static final String BASE_URL = "https://account.example/";

    public interface AccountService {
        /** Allows or withdraws the use of personal data for the account. */
        @FormUrlEncoded
        @POST("api/account/pii")
        Observable<ApiResult> updatePii(@Field("user_id") String userId, @Field("pii") boolean pii);

        /** The account as the server holds it for this phone; tells whether its token expired. */
        @GET("api/account/info")
        Observable<AccountInfoResponse> getAccountInfo(@Query("user_id") String userId,
                @Query("device_id") String deviceId, @Query("appkey") String appKey);
    }

    public static final class AppSchedulers {
        public Scheduler io() {
            return rx.schedulers.Schedulers.io();
        }

        public Scheduler ui() {
            return AndroidSchedulers.mainThread();
        }
    }

    private static volatile AccountService service;
    private static final AppSchedulers SCHEDULERS = new AppSchedulers();

    public static AccountService getService() {
        if (service == null) {
            synchronized (AccountApi.class) {
                if (service == null) {
                    service = new Retrofit.Builder()
                            .baseUrl(ServerSettings.url(BASE_URL))
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .build()
                            .create(AccountService.class);
                }
            }
        }
        return service;
    }

    public static AppSchedulers getSchedulers() {
        return SCHEDULERS;
    }
}
