/*
 * Builds one Retrofit interface over OkHttp for the daily-report endpoints and wraps each call so
 * it runs on the RxJava io scheduler and delivers on the Android main thread. getInstance lazily
 * creates a shared client. The constructor sets 20-second connect and read timeouts, adds
 * RequestInterceptor to every request, takes the base URL from ServerSettings and decodes protobuf
 * bodies. Each public method forwards its arguments unchanged to the matching DailyApi method and
 * passes the result through onMain. The returned Observables send nothing until a caller
 * subscribes.
 */
package app.core;

import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.tickids.proto.AppManagementProto;
import com.torsazo.tickids.proto.NezhaGrowthPlanProto;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.proto.NezhaLocationProto;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Client of the kids daily-report calls of the kids-watch cloud (growth plan, app management and
 * usage, track, voice queries), on the same server as NezhaClient. Results arrive on the main
 * thread.
 */
public class DailyReportClient {
    /**
     * Created on the first getInstance call and kept after that.
     */
    private static DailyReportClient instance;

    /**
     * Public, so callers may also use the raw calls, which carry no scheduler switch.
     */
    public DailyApi api;

    public interface DailyApi {
        @POST("/app/management")
        Observable<AppManagementProto.AppManagementResp> management(@Query("user_id") String userId, @Body AppManagementProto.AppManagementReq req);

        /**
         * GET and POST share the path /app/management: this GET reads a kid's apps, and the POST
         * above sends a management request.
         */
        @GET("/app/management")
        Observable<AppManagementProto.AppManagementResp> apps(@Query("user_id") String userId, @Query("kids_id") String kidsId);

        @POST("/app/flow")
        Observable<AppManagementProto.AppFlowResp> flow(@Query("user_id") String userId, @Body AppManagementProto.AppFlowReq req);

        @GET("/app/flow")
        Observable<AppManagementProto.AppFlowResp> usage(@Query("user_id") String userId, @Query("kids_id") String kidsId);

        /**
         * date and days are sent exactly as the caller formats them; nothing here validates or
         * converts them.
         */
        @GET("/growth-plan/summary")
        Observable<NezhaGrowthPlanProto.GrowthPlanResp> summary(@Query("user_id") String userId, @Query("kids_id") String kidsId,
                                                               @Query("date") String date, @Query("days") String days);

        @GET("/growth-plan/detail")
        Observable<NezhaGrowthPlanProto.GrowthPlanResp> detail(@Query("user_id") String userId, @Query("kids_id") String kidsId,
                                                              @Query("date") String date);

        /**
         * Unlike the other calls, this one sends no user_id.
         */
        @GET("/location/track")
        Observable<NezhaLocationProto.LocationResp> trackPoints(@Query("kids_id") String kidsId, @Query("date") String date);

        /**
         * timestamp is sent as its decimal long value.
         */
        @GET("/kids/query")
        Observable<NezhaKidsProto.KidsResp> voiceItems(@Query("user_id") String userId, @Query("kids_id") String kidsId,
                                                       @Query("timestamp") long timestamp);
    }

    /**
     * synchronized so that two threads racing on the first call cannot build two clients.
     */
    public static synchronized DailyReportClient getInstance() {
        if (instance == null) {
            instance = new DailyReportClient();
        }
        return instance;
    }

    /**
     * Public, so a separate instance with its own OkHttp client can be built alongside the shared
     * one.
     */
    public DailyReportClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .build();
        // The base URL comes from ServerSettings.url, which is given the default host.
        api = new Retrofit.Builder()
                .client(client)
                .baseUrl(ServerSettings.url("https://api.example"))
                .addConverterFactory(ProtoConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(DailyApi.class);
    }

    /**
     * subscribeOn moves the network request onto the io pool, and observeOn moves onNext, onError
     * and onCompleted onto the main thread, so subscribers can touch views directly.
     */
    private static <T> Observable<T> onMain(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppManagementProto.AppManagementResp> management(String userId, AppManagementProto.AppManagementReq req) {
        return onMain(api.management(userId, req));
    }

    public Observable<AppManagementProto.AppManagementResp> apps(String userId, String kidsId) {
        return onMain(api.apps(userId, kidsId));
    }

    public Observable<AppManagementProto.AppFlowResp> flow(String userId, AppManagementProto.AppFlowReq req) {
        return onMain(api.flow(userId, req));
    }

    public Observable<AppManagementProto.AppFlowResp> usage(String userId, String kidsId) {
        return onMain(api.usage(userId, kidsId));
    }

    public Observable<NezhaGrowthPlanProto.GrowthPlanResp> summary(String userId, String kidsId, String date, String days) {
        return onMain(api.summary(userId, kidsId, date, days));
    }

    public Observable<NezhaGrowthPlanProto.GrowthPlanResp> detail(String userId, String kidsId, String date) {
        return onMain(api.detail(userId, kidsId, date));
    }

    public Observable<NezhaLocationProto.LocationResp> trackPoints(String kidsId, String date) {
        return onMain(api.trackPoints(kidsId, date));
    }

    public Observable<NezhaKidsProto.KidsResp> voiceItems(String userId, String kidsId, long timestamp) {
        return onMain(api.voiceItems(userId, kidsId, timestamp));
    }
}
