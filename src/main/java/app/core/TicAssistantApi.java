/*
 * Declares Retrofit endpoints that return RxJava Observables, which emit when the HTTP call
 * completes. The bind and unbind calls share one pattern: both send a protobuf request body and
 * take caller-computed sign and timestamp headers, with a fixed appkey header added. The two
 * device-info lookups use the same pattern, querying by serial number or by QR ticket. Those
 * lookups use a relative path, so they resolve against the Retrofit instance's base URL. The other
 * endpoints give absolute URLs.
 */
package app.core;

import com.torsazo.companion.ConstantsProto;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

public interface TicAssistantApi {
    @Headers({"appkey: YOUR_APP_KEY"})
    @POST("https://assistant-api.example/v2/bind")
    Observable<ConstantsProto.TicAssistantResponse> bindDevice(
            @Header("sign") String sign,
            @Header("timestamp") long timestamp,
            @Body ConstantsProto.TicAssistantRequest request);

    @Headers({"appkey: YOUR_APP_KEY"})
    @PUT("https://assistant-api.example/v2/unbind")
    Observable<ConstantsProto.TicAssistantResponse> unbindDevice(
            @Header("sign") String sign,
            @Header("timestamp") long timestamp,
            @Body ConstantsProto.TicAssistantRequest request);

    /**
     * Sends app, channel, uid and the current version as query parameters; a null argument leaves
     * that parameter out.
     */
    @GET("https://updates.example/api/latest.json")
    Observable<LatestVersionResponse> getLatestVersion(@Query("app") String app,
                                                       @Query("channel") String channel,
                                                       @Query("uid") String uid,
                                                       @Query("curversion") String curversion);

    /**
     * The caller supplies the complete URL, which overrides the base URL for this call.
     */
    @GET
    Observable<UrlResponse> downloadUrl(@Url String url);

    @GET("wechat/device-info")
    @Headers({"appkey: YOUR_APP_KEY"})
    Observable<DeviceInfoResponse> getDeviceInfoBySn(
            @Header("sign") String sign,
            @Header("timestamp") long timestamp,
            @Query("sn") String snCode);

    @GET("wechat/device-info")
    @Headers({"appkey: YOUR_APP_KEY"})
    Observable<DeviceInfoResponse> getDeviceInfoByQrTicket(
            @Header("sign") String sign,
            @Header("timestamp") long timestamp,
            @Query("qr_ticket") String ticket);
}
