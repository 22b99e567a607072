package app.core

import com.torsazo.be.gondar.GondarProto
import com.torsazo.companion.aw.base.ServerSettings
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.protobuf.ProtoConverterFactory
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Client of the earbuds bind service (device/bind, protobuf) for the settings pages: a rename
 * binds the earbuds again under the new name. Replies and errors come back on the main thread.
 */
class TicpodApi {

    private val api: DeviceBindApi = Retrofit.Builder()
        .baseUrl(ServerSettings.url("https://api.example/ticpod/"))
        .addConverterFactory(ProtoConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build()
        .create(DeviceBindApi::class.java)

    fun changeTicpodName(
        bdAddr: String, bdAddr2: String, deviceType: String,
        onResult: (GondarProto.TicpodResp) -> Unit, onError: (Throwable) -> Unit, name: String
    ): Subscription {
        val info = GondarProto.TicpodInfo.newBuilder()
            .setBdAddr(bdAddr)
            .setBdAddr2(bdAddr2)
            .setDeviceType(deviceType)
            .setDeviceName(name)
            .setWwid(UserSession.getWwid() ?: "")
            .build()
        return api.bindDevice(info, UserSession.getToken() ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult(it) }, { onError(it) })
    }
}
