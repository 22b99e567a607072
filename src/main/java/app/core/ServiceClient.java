/*
 * A singleton that wraps a Retrofit-generated UpdateApi and exposes its update check as an RxJava
 * Observable. The holder class delays building the client until the first getInstance call. Each
 * request passes through a body-level logging interceptor and then RequestInterceptor. Responses
 * are converted with Gson.
 */
package app.core;

import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.network.model.CheckUpdateResponse;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.OkHttpClient;
import rx.Observable;

public class ServiceClient {

    public UpdateApi api;

    public static class InstanceHolder {
        /**
         * The JVM initializes the holder class once, on first access, so the constructor runs a
         * single time.
         */
        public static ServiceClient instance = new ServiceClient();

        public static ServiceClient getInstance() {
            return instance;
        }
    }

    public static ServiceClient getInstance() {
        return InstanceHolder.getInstance();
    }

    public ServiceClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the headers and bodies of both requests and responses.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(logging);
        builder.addInterceptor(new RequestInterceptor());

        // The base URL is passed through ServerSettings.url before use.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerSettings.url("http://api.example/"))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        api = retrofit.create(UpdateApi.class);

    }

    public Observable<CheckUpdateResponse> checkUpdate(String packageName, String appKey, String channel,
                                                              int versionCode) {
        // Passes all four arguments straight to the generated API.
        return api.checkUpdate(packageName, appKey, channel, versionCode);
    }

}
