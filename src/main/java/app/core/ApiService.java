/*
 * Retrofit interface of the smart-home calls. Each method returns an RxJava Observable of the
 * parsed reply, and paths are relative to the base URL of the Retrofit instance that creates it.
 * Despite some method names, the HTTP verbs decide what each call does.
 */
package app.core;

import com.torsazo.companion.aw.network.model.TimerResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Smart-home endpoints behind SmartHomeApiClient: the store link; the user's rooms and zones (list, add,
 * rename with RequestBody / ActionBody, remove); adding or editing a plug timer; updating a device.
 */
public interface ApiService {
    @GET("v1/app/store/url")
    Observable<UrlResponse> fetchStoreUrl();

    /**
     * Reads the user's zones.
     */
    @GET("v1/api/user/zones")
    Observable<StatusResponse> fetchStatus();

    /**
     * Reads the user's rooms.
     */
    @GET("v1/api/user/rooms")
    Observable<DeviceListResponse> fetchDeviceList();

    /**
     * Deletes a room, named in the "room" query parameter.
     */
    @DELETE("v1/api/user/rooms")
    Observable<SmartHomeResponse> fetchDetail(@Query("room") String room);

    /**
     * Deletes a zone, named in the "zone" query parameter.
     */
    @DELETE("v1/api/user/zones")
    Observable<SmartHomeResponse> fetchInfo(@Query("zone") String zone);

    /**
     * PUT on rooms: changes an existing room from the request body.
     */
    @PUT("v1/api/user/rooms")
    Observable<SmartHomeResponse> updateItem(@Body RequestBody requestBody);

    /**
     * PUT on zones: changes an existing zone from the action body.
     */
    @PUT("v1/api/user/zones")
    Observable<SmartHomeResponse> updateItemAction(@Body ActionBody actionBody);

    /**
     * POST on rooms: adds a room.
     */
    @POST("v1/api/user/rooms")
    Observable<SmartHomeResponse> sendRequest(@Body RequestBody requestBody);

    /**
     * POST on zones: adds a zone.
     */
    @POST("v1/api/user/zones")
    Observable<SmartHomeResponse> sendCommand(@Body ActionBody actionBody);

    /**
     * Adds a device timer; the reply type differs from the other write calls.
     */
    @POST("v1/api/user/devices/schedule")
    Observable<AddTimerResponse> addTimer(@Body ControlRequest controlRequest);

    /**
     * Edits an existing timer, sent as a TimerInfo body.
     */
    @PUT("v1/api/user/devices/schedule")
    Observable<SmartHomeResponse> editTimer(@Body TimerResponse.TimerInfo timerInfo);

    /**
     * Updates a device's info.
     */
    @PUT("v1/api/user/devices")
    Observable<SmartHomeResponse> updateDeviceInfo(@Body DeviceUpdate deviceUpdate);
}
