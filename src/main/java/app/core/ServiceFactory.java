package app.core;

import com.torsazo.companion.aw.base.ServerSettings;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the earbuds' web services: JSON bodies, RxJava results, base URL through
 * the server setting.
 */
public class ServiceFactory {

    public static <T> T create(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(ServerSettings.url(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * async: calls run on OkHttp's own threads rather than on the subscribing one.
     */
    public static <T> T createService(String baseUrl, boolean async, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(ServerSettings.url(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(async ? RxJavaCallAdapterFactory.createAsync() : RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
