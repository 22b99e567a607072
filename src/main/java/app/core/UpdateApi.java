package app.core;

import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface UpdateApi {
    /**
     * The path has no leading slash, so it is resolved against the client's base URL.
     */
    @GET(value = "api/latest.json")
    Observable<CheckUpdateResponse> checkUpdate(@Query(value = "app") String app, @Query(value = "channel") String channel, @Query(value = "uid") String uid, @Query(value = "curversion") int currentVersion);
}
