package app.core;

import android.content.Context;

import com.torsazo.companion.aw.base.ServerSettings;

import retrofit2.Retrofit;

/**
 * The Retrofit of the health server (address through ServerSettings); callers add their
 * converters and call adapters.
 */
public final class RetrofitFactory {
    public static final String HEALTH_BASE_URL = "https://health.example/";

    private RetrofitFactory() {
    }

    public static Retrofit create(Context context) {
        return new Retrofit.Builder().baseUrl(ServerSettings.url(HEALTH_BASE_URL)).build();
    }
}
