/*
 * Retrofit client for the watch update server, exposed as a lazily created singleton whose calls
 * return rx Observables. The constructor builds one Service that parses JSON with Gson. The two
 * public methods pass straight through to that Service, and each request runs only when its
 * Observable is subscribed.
 */
package app.core;

import com.torsazo.companion.aw.base.ServerSettings;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Client of the system-update server of the watches (JSON): the versions released on a channel
 * and the newest one offered to a watch.
 */
public class OtaApi {
    private static OtaApi instance;

    public Service service;

    public interface Service {
        /**
         * product fills the path segment. The entries of params become query parameters exactly as
         * the caller supplies them.
         */
        @GET("/ota/{product}/versions")
        Observable<OtaVersionsResp> fetchVersions(@Path("product") String product, @QueryMap Map<String, String> params);

        /**
         * The path starts with a slash, so Retrofit resolves it from the host root and ignores any
         * path in the base URL.
         */
        @GET("/ota/upgrade")
        Observable<UpgradeInfo> fetchUpgrade(@Query("channel") String channel, @Query("version_num") int versionNum,
                                             @Query("imei") String imei);
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized OtaApi get() {
        if (instance == null) {
            instance = new OtaApi();
        }
        return instance;
    }

    public OtaApi() {
        service = new Retrofit.Builder()
                .baseUrl(ServerSettings.url("https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public Observable<OtaVersionsResp> fetchVersions(String product, Map<String, String> params) {
        return service.fetchVersions(product, params);
    }

    public Observable<UpgradeInfo> fetchUpgrade(String channel, int versionNum, String imei) {
        return service.fetchUpgrade(channel, versionNum, imei);
    }
}
