/*
 * Starts BindWechatSportActivity and passes the device id from DeviceBindInfo under
 * "extra_key_wechat_device_id".
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.health.thirdparty.wechat.BindWechatSportActivity;

/**
 * Opens the WeChat sport linking page for the paired watch.
 */
public final class WechatSportLauncher {
    /**
     * Not instantiable. Only the static launch is used.
     */
    private WechatSportLauncher() {
    }

    public static void launch(Context context, DeviceBindInfo info) {
        Intent intent = new Intent(context, BindWechatSportActivity.class);
        intent.putExtra("extra_key_wechat_device_id", info.deviceId);
        context.startActivity(intent);
    }
}
