/*
 * Wraps a Retrofit service for the reminder endpoints, built lazily behind get() and shared by
 * callers such as the reminder rows. Each method hands its arguments to the matching service call
 * and returns the Observable unchanged, so no request is sent until a caller subscribes.
 */
package app.core;

import com.torsazo.be.nezha.ReminderProto;
import com.torsazo.companion.aw.base.ServerSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Client of the kids reminders on the kids-watch cloud: list a kid's reminders, save one (new
 * without an id, else replaced), delete one. Callers choose the threads.
 */
public class ReminderApi {
    private static ReminderApi instance;

    public Service service;

    public interface Service {
        @GET("/reminder")
        Observable<ReminderProto.ReminderResp> fetch(@Query("kids_id") String kidsId, @Query("checked") boolean checked);

        @POST("/reminder")
        Observable<ReminderProto.ReminderResp> save(@Body ReminderProto.Reminder reminder);

        @DELETE("/reminder")
        Observable<ReminderProto.ReminderResp> delete(@Query("id") int id, @Query("kids_id") String kidsId);
    }

    /**
     * Synchronized so two threads asking at once cannot build two clients; the constructor is
     * still public, so instances other than this shared one can be made.
     */
    public static synchronized ReminderApi get() {
        if (instance == null) {
            instance = new ReminderApi();
        }
        return instance;
    }

    public static ReminderApi getInstance() {
        return get();
    }

    public ReminderApi() {
        // Connecting and reading each give up after 20 seconds, and RequestInterceptor runs on
        // every request before it is sent.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .build();
        service = new Retrofit.Builder()
                .client(client)
                .baseUrl(ServerSettings.url("https://api.example"))
                .addConverterFactory(ProtoConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    /**
     * checked = true also lists the reminders already done.
     */
    public Observable<ReminderProto.ReminderResp> fetch(String kidsId, boolean checked) {
        return service.fetch(kidsId, checked);
    }

    public Observable<ReminderProto.ReminderResp> createReminder(ReminderProto.Reminder reminder) {
        return service.save(reminder);
    }

    public Observable<ReminderProto.ReminderResp> delete(int id, String kidsId) {
        return service.delete(id, kidsId);
    }
}
