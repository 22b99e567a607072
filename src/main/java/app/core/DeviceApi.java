/*
 * Declares the device-cloud HTTP calls: executing commands, binding, listing, updating and
 * deleting devices, managing a device's schedules, checking and upgrading firmware, and fetching
 * time rules and the app version. Each method builds its request from the path and method
 * annotation, with arguments sent as query parameters or as a request body.
 */
package app.core;

import com.torsazo.companion.aw.network.model.FirmwareResponse;
import com.torsazo.companion.aw.network.model.TimerResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Retrofit service for device, schedule, firmware and version endpoints. Every call returns an
 * Observable of the response body type.
 */
public interface DeviceApi {
    /**
     * The client the plug screens call these endpoints through.
     */
    static DeviceClient instance() {
        return DeviceClient.getInstance();
    }

    @POST("v1/api/user/devices/execute")
    Observable<CloudControlResponse> executeCommand(@Body CloudControlRequest commandRequest);

    @GET("v1/api/user/devices/bind")
    Observable<BindDeviceResponse> bindDevice(@Query("client_id") String clientId);

    /**
     * Retrofit sends each array element as its own "ids" query parameter.
     */
    @DELETE("v1/api/user/devices")
    Observable<SmartHomeResponse> deleteDevices(@Query("ids") int[] ids);

    /**
     * The varargs schedule ids become repeated "schedule_ids" parameters next to the single
     * device_id.
     */
    @DELETE("v1/api/user/devices/schedule")
    Observable<SmartHomeResponse> deleteSchedule(@Query("device_id") int deviceId, @Query("schedule_ids") int... scheduleIds);

    @GET("v1/api/user/devices/schedule")
    Observable<TimerResponse> getSchedule(@Query("device_id") int deviceId);

    /**
     * Passing no ids sends the request without any "ids" parameter.
     */
    @GET("v1/api/user/devices/version")
    Observable<FirmwareResponse> getFirmwareVersions(@Query("ids") int... deviceId);

    @GET("v1/api/timerule")
    Observable<TimeRuleResponse> getTimerRule(@Query("timezone") String timeZoneId);

    @GET("v1/api/user/devices/version/upgrade")
    Observable<SmartHomeResponse> upgradeFirmware(@Query("id") int deviceId);

    @GET("v1/api/user/devices")
    Observable<DeviceListResponse> listDevices();

    @POST("v1/app/info/version")
    Observable<AppVersionResponse> checkAppVersion(@Body VersionInfo info);

    @PUT("v1/api/user/devices")
    Observable<SmartHomeResponse> updateDevices(@Body DeviceUpdate deviceRequest);

    @PUT("v1/api/user/devices/schedule")
    Observable<SmartHomeResponse> updateSchedule(@Body TimerResponse.TimerInfo timerInfo);
}
