package app.core;

import com.torsazo.tickids.proto.NezhaNotiProto;

import rx.schedulers.Schedulers;

/**
 * Sends a command to a kid's watch through the cloud's push channel: the watch acts on the path
 * with the JSON payload.
 */
public final class DeviceCommander {

    private DeviceCommander() {
    }

    public static void sendMessage(String kidsId, String path, String payload) {
        NezhaNotiProto.TencentNotiReq req = NezhaNotiProto.TencentNotiReq.newBuilder()
                .setKidsId(kidsId == null ? "" : kidsId)
                .setPath(path)
                .setPayload(payload == null ? "" : payload)
                .build();
        NezhaClient.getInstance().pushTencentNotification(UserSession.getToken(), req)
                .subscribeOn(Schedulers.io())
                .subscribe(resp -> Logger.info("DeviceCommander", "sent " + path + " code=" + resp.getErrCode()),
                        e -> Logger.error("DeviceCommander", "send " + path + " failed", e));
    }
}
