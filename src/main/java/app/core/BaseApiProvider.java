package app.core;

import com.torsazo.companion.aw.base.ServerSettings;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.schedulers.Schedulers;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Retrofit for the watch-face store server (address through ServerSettings; RxJava
 * calls run on the io scheduler); a subclass adds to the HTTP client.
 */
public abstract class BaseApiProvider {
    public static final String BASE_URL = "https://api.example/";
    private Retrofit retrofit;

    public void configureClient(OkHttpClient.Builder clientBuilder) {
    }

    public synchronized Retrofit retrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            configureClient(builder);
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerSettings.url(BASE_URL))
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
        }
        return retrofit;
    }
}
