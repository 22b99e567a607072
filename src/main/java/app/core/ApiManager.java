/*
 * Lazily builds one shared Retrofit client for the assistant API. An interceptor maps every
 * request URL through ServerSettings, and the base URL is mapped the same way.
 */
package app.core;

import com.torsazo.companion.aw.base.ServerSettings;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;

/**
 * The assistant server's client (TicAssistantApi). Every address it calls, the absolute ones in
 * the interface too, goes through ServerSettings.
 */
public final class ApiManager {
    public static final String BASE_URL = "https://assistant-api.example/";

    /**
     * Volatile, so a thread that skips the lock still sees a fully built service.
     */
    private static volatile TicAssistantApi apiService;

    public static TicAssistantApi getApiService() {
        // Double-checked locking: the first check avoids the lock once the service exists, and the
        // second stops two threads that both saw null from each building a client.
        if (apiService == null) {
            synchronized (ApiManager.class) {
                if (apiService == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(chain -> {
                                Request request = chain.request();
                                HttpUrl url = HttpUrl.get(ServerSettings.url(request.url().toString()));
                                return chain.proceed(request.newBuilder().url(url).build());
                            })
                            .build();
                    // Converters are tried in the order added, so protobuf message types go to the
                    // proto converter and any other type falls through to Gson.
                    apiService = new Retrofit.Builder()
                            .baseUrl(ServerSettings.url(BASE_URL))
                            .client(client)
                            .addConverterFactory(ProtoConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .build()
                            .create(TicAssistantApi.class);
                }
            }
        }
        return apiService;
    }
}
