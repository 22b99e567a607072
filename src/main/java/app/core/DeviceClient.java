package app.core;

import com.torsazo.companion.aw.base.ServerSettings;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/**
 * The smart-plug settings calls of DeviceApi: the time rule of a time zone, renaming or moving a
 * device, and removing devices. Built once, with the same logging and request headers as the
 * other smart-home clients.
 */
public class DeviceClient {
    public static final String BASE_URL = "https://api-one.example/";

    public final DeviceApi api;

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
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(new RequestInterceptor())
                .build();
        return new Retrofit.Builder()
                .baseUrl(ServerSettings.url(BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(DeviceApi.class);
    }

    public Observable<TimerRuleResponse> fetchTimeRule(String timeZoneId) {
        return api.getTimerRule(timeZoneId);
    }

    public Observable<ApiResponse2> updateDevice(DeviceUpdateRequest deviceUpdate) {
        return api.updateDevices(deviceUpdate);
    }

    public Observable<ApiResponse2> removeDevices(int[] ids) {
        return api.deleteDevices(ids);
    }
}
