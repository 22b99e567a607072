/*
 * Declares the Retrofit calls on the device/bind path. Both send and accept protobuf, and both
 * return an RxJava Observable of GondarProto.TicpodResp.
 */
package app.core

import com.torsazo.be.gondar.GondarProto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface DeviceBindApi {

    /**
     * Posts the device info as the protobuf body and passes the token in a header named token.
     */
    @Headers("Content-Type: application/x-protobuf", "Accept: application/x-protobuf")
    @POST("device/bind")
    fun bindDevice(@Body body: GondarProto.TicpodInfo, @Header("token") token: String): Observable<GondarProto.TicpodResp>

    /**
     * Asks for the bind state of one device, whose address is sent as the bd_addr query parameter.
     */
    @Headers("Content-Type: application/x-protobuf", "Accept: application/x-protobuf")
    @GET("device/bind")
    fun queryBindStatus(@Query("bd_addr") deviceId: String): Observable<GondarProto.TicpodResp>
}
