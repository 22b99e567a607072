/*
 * Builds one Retrofit-backed DeviceApi and passes each call on to it unchanged, returning
 * Retrofit's RxJava Observable so callers choose threads and handle errors. The nested holder
 * class creates the single client the first time getInstance reads it, and the JVM's class
 * initialization makes that creation thread-safe. Requests go first through body-level logging and
 * then through RequestInterceptor, and JSON is mapped with Gson. Calling a method sends nothing by
 * itself: the RxJava adapter makes the HTTP call when the Observable is subscribed.
 */
package app.core;

import com.torsazo.companion.aw.base.ServerSettings;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

import com.torsazo.companion.aw.network.model.FirmwareResponse;
import com.torsazo.companion.aw.network.model.TimerResponse;

/**
 * The smart-home cloud calls of DeviceApi: the device list, power commands, binding a new plug,
 * timers, time rules, renaming or moving a device, firmware checks and upgrades, and removing
 * devices. Built once, with the same logging and request headers as the other smart-home clients.
 */
public class DeviceClient {
    public static final String BASE_URL = "https://api-one.example/";

    public final DeviceApi api;

    /**
     * Any DeviceApi can be passed in here; the shared instance uses the one built by createApi.
     */
    public DeviceClient(DeviceApi api) {
        this.api = api;
    }

    public static class InstanceHolder {
        public static final DeviceClient instance = new DeviceClient(createApi());
    }

    public static DeviceClient getInstance() {
        return InstanceHolder.instance;
    }

    public static DeviceApi createApi() {
        // BODY level logs the request and response lines, headers and full bodies of every call.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Interceptors run in the order they are added, so the logger sees each request before
        // RequestInterceptor does, and anything that interceptor changes in the request is missing
        // from that request's log.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(new RequestInterceptor())
                .build();
        // The base URL goes through ServerSettings.url first, and Retrofit rejects a base URL that
        // does not end with a slash.
        return new Retrofit.Builder()
                .baseUrl(ServerSettings.url(BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(DeviceApi.class);
    }

    public Observable<TimeRuleResponse> fetchTimeRule(String timeZoneId) {
        return api.getTimerRule(timeZoneId);
    }

    public Observable<SmartHomeResponse> updateDevice(DeviceUpdate deviceUpdate) {
        return api.updateDevices(deviceUpdate);
    }

    /**
     * The ids go to the API as one array, so several devices are removed in a single request.
     */
    public Observable<SmartHomeResponse> removeDevices(int[] ids) {
        return api.deleteDevices(ids);
    }

    public Observable<DeviceListResponse> listDevices() {
        return api.listDevices();
    }

    public Observable<CloudControlResponse> controlDevice(CloudControlRequest request) {
        return api.executeCommand(request);
    }

    public Observable<BindDeviceResponse> bindDevice(String clientId) {
        return api.bindDevice(clientId);
    }

    /**
     * Same endpoint as updateDevice; the two differ only in what the caller puts into
     * DeviceUpdate.
     */
    public Observable<SmartHomeResponse> updateTimeZone(DeviceUpdate deviceUpdate) {
        return api.updateDevices(deviceUpdate);
    }

    public Observable<TimerResponse> getTimers(int deviceId) {
        return api.getSchedule(deviceId);
    }

    public Observable<SmartHomeResponse> updateTimer(TimerResponse.TimerInfo timerInfo) {
        return api.updateSchedule(timerInfo);
    }

    public Observable<SmartHomeResponse> removeTimer(int deviceId, int scheduleId) {
        return api.deleteSchedule(deviceId, scheduleId);
    }

    /**
     * Varargs: calling with no ids passes an empty array on as it is.
     */
    public Observable<FirmwareResponse> checkFirmwareVersion(int... deviceIds) {
        return api.getFirmwareVersions(deviceIds);
    }

    public Observable<SmartHomeResponse> upgradeFirmware(int deviceId) {
        return api.upgradeFirmware(deviceId);
    }
}
