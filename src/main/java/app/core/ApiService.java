package app.core;

import com.torsazo.companion.aw.network.model.StoreUrlResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Smart-home endpoints behind ApiClient3: the store link, the user's rooms and zones, the devices
 * in one of them, and adding or renaming a room (RequestBody3) or a zone (ActionBody).
 */
public interface ApiService {
    @GET("v1/app/store/url")
    Observable<StoreUrlResponse> fetchStoreUrl();

    @GET("v1/api/user/zones")
    Observable<StatusResponse> fetchStatus();

    @GET("v1/api/user/rooms")
    Observable<DeviceListResponse2> fetchDeviceList();

    @GET("v1/api/user/rooms/devices")
    Observable<ApiResponse2> fetchDetail(@Query("room") String room);

    @GET("v1/api/user/zones/devices")
    Observable<ApiResponse2> fetchInfo(@Query("zone") String zone);

    @PUT("v1/api/user/rooms")
    Observable<ApiResponse2> updateItem(@Body RequestBody3 requestBody);

    @PUT("v1/api/user/zones")
    Observable<ApiResponse2> updateItemAction(@Body ActionBody actionBody);

    @POST("v1/api/user/rooms")
    Observable<ApiResponse2> sendRequest(@Body RequestBody3 requestBody);

    @POST("v1/api/user/zones")
    Observable<ApiResponse2> sendCommand(@Body ActionBody actionBody);
}
