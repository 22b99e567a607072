/*
 * Wraps one Retrofit service for the routine endpoints. A singleton, built on first use, holds a
 * client whose OkHttp requests all pass through RequestInterceptor. Bodies are converted with
 * Gson, and each call returns an RxJava Observable that sends its request only when subscribed.
 * The public methods just forward to the matching Service method.
 */
package app.core;

import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.network.model.ScenariosItem;

import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The smart-home routines (scenes): list, run, add, change and remove them.
 */
public class ScenarioApi {
    /**
     * This is used only after ServerSettings.url has mapped it, so the host actually called is
     * whatever that returns.
     */
    public static final String BASE_URL = "https://api-one.example/";

    public interface Service {
        @GET("v1/api/user/scenarios")
        Observable<ScenarioResponse<List<ScenariosItem>>> list();

        /**
         * The id travels as the scenario_id query parameter. The response type is raw, so its data
         * is left untyped.
         */
        @POST("v1/api/user/scenarios/execute")
        Observable<ScenarioResponse> execute(@Query("scenario_id") String scenarioId);

        /**
         * Create and update send the same ScenariosItem body to one path; POST versus PUT tells
         * the server which is meant.
         */
        @POST("v1/api/user/scenarios")
        Observable<SaveResult> create(@Body ScenariosItem scenario);

        @PUT("v1/api/user/scenarios")
        Observable<SaveResult> update(@Body ScenariosItem scenario);

        /**
         * Removes a routine by its id, passed as a query parameter.
         */
        @DELETE("v1/api/user/scenarios")
        Observable<UrlResponse> delete(@Query("scenario_id") String scenarioId);
    }

    /**
     * The holder idiom: the JVM initialises this class on the first getInstance call, so the
     * instance is built once, lazily, and without extra locking.
     */
    public static class InstanceHolder {
        public static final ScenarioApi instance = new ScenarioApi();
    }

    public final Service service;

    public ScenarioApi() {
        // RequestInterceptor is added as an application interceptor, so it sees every request this
        // service makes.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).build();
        service = new Retrofit.Builder()
                .baseUrl(ServerSettings.url(BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public static ScenarioApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each of these methods only forwards to the Retrofit proxy; nothing is sent until the
     * returned Observable is subscribed.
     */
    public Observable<ScenarioResponse<List<ScenariosItem>>> list() {
        return service.list();
    }

    public Observable<ScenarioResponse> executeScenario(String scenarioId) {
        return service.execute(scenarioId);
    }

    public Observable<SaveResult> create(ScenariosItem scenario) {
        return service.create(scenario);
    }

    public Observable<SaveResult> update(ScenariosItem scenario) {
        return service.update(scenario);
    }

    public Observable<UrlResponse> delete(String scenarioId) {
        return service.delete(scenarioId);
    }
}
