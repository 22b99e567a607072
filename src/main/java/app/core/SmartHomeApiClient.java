/*
 * Holds two Retrofit clients of one ApiService interface, each pointed at a base URL that
 * ServerSettings.url resolves, and routes every call to one of them according to
 * ServerConfig.useBackupDomain. Both clients use Gson conversion and RxJava call adapters. Each
 * method returns the chosen service's Observable, so nothing is sent until a caller subscribes.
 * One shared instance is created lazily through the nested holder.
 */
package app.core;

import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.network.model.TimerResponse;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.OkHttpClient;
import rx.Observable;

public class SmartHomeApiClient {

    /**
     * Used while ServerConfig.useBackupDomain returns false.
     */
    public final ApiService primaryService;

    /**
     * Used while it returns true. It is built with the same interceptors, converter and call
     * adapter as primaryService.
     */
    public final ApiService backupService;

    /**
     * Both services come from one builder carrying the same logging and request interceptors. BODY
     * level writes full request and response bodies to the log.
     */
    public SmartHomeApiClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        clientBuilder.addInterceptor(logging);
        // Application interceptors run in the order they are added, so logging sees each request
        // before RequestInterceptor handles it.
        clientBuilder.addInterceptor(new RequestInterceptor());
        primaryService = new Retrofit.Builder()
                .baseUrl(ServerSettings.url("https://api-one.example/"))
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);

        // A second build() of the same builder yields another OkHttpClient carrying the same two
        // interceptors.
        backupService = new Retrofit.Builder()
                .baseUrl(ServerSettings.url("https://api-two.example/"))
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * The instance is built on first access to this holder, and JVM class initialization makes
     * that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final SmartHomeApiClient instance = new SmartHomeApiClient();

        public static SmartHomeApiClient getInstance() {
            return instance;
        }
    }

    /**
     * Delegates to the holder, so the first call here is what constructs the client and both
     * services.
     */
    public static SmartHomeApiClient getInstance() {
        return InstanceHolder.getInstance();
    }

    // Selects the API service to use
    public final ApiService currentService() {
        // Chosen again on every call, so flipping ServerConfig applies to the next request;
        // Observables already returned keep the service they were built from.
        return ServerConfig.useBackupDomain() ? backupService : primaryService;
    }

    public Observable<UrlResponse> fetchStoreUrl() {
        return currentService().fetchStoreUrl();
    }

    public Observable<StatusResponse> fetchStatus() {
        return currentService().fetchStatus();
    }

    /**
     * The argument m is passed unchanged to the service method of the same name.
     */
    public Observable<SmartHomeResponse> fetchDetail(String m) {
        return currentService().fetchDetail(m);
    }

    public Observable<SmartHomeResponse> fetchInfo(String m) {
        return currentService().fetchInfo(m);
    }

    /**
     * updateItem and sendRequest take the same RequestBody type but go to separate service
     * methods.
     */
    public Observable<SmartHomeResponse> updateItem(RequestBody requestBody) {
        return currentService().updateItem(requestBody);
    }

    public Observable<SmartHomeResponse> updateItemAction(ActionBody actionBody) {
        return currentService().updateItemAction(actionBody);
    }

    public Observable<SmartHomeResponse> sendRequest(RequestBody requestBody) {
        return currentService().sendRequest(requestBody);
    }

    public Observable<SmartHomeResponse> sendCommand(ActionBody actionBody) {
        return currentService().sendCommand(actionBody);
    }

    public Observable<DeviceListResponse> fetchDeviceList() {
        return currentService().fetchDeviceList();
    }

    /**
     * Unlike editTimer, which yields the plain SmartHomeResponse, adding a timer yields an
     * AddTimerResponse.
     */
    public Observable<AddTimerResponse> addTimer(ControlRequest controlRequest) {
        return currentService().addTimer(controlRequest);
    }

    public Observable<SmartHomeResponse> editTimer(TimerResponse.TimerInfo timerInfo) {
        return currentService().editTimer(timerInfo);
    }

    public Observable<SmartHomeResponse> updateDeviceInfo(DeviceUpdate deviceUpdate) {
        return currentService().updateDeviceInfo(deviceUpdate);
    }
}
