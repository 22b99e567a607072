/*
 * Passes measurement JSON from the protocol callback to WeChatCallbackOwner.handleMeasureData
 * along with the stored owner; the type argument is never read.
 */
package app.core;

import android.text.TextUtils;

/**
 * Listen wx message.
 *
 */
public class WxProtocolListener extends WxProtocolCallbackBase {

    public final WeChatCallbackOwner owner;

    public WxProtocolListener(WeChatCallbackOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onProtocolData(String type, String measureJsonStr) {
        if (!TextUtils.isEmpty(measureJsonStr)) {
          WeChatCallbackOwner.handleMeasureData(
                        this.owner, measureJsonStr);
        } else {
            // Null or empty data is only logged, with level 1, and never reaches the owner.
            BandLogger.log(this, "Error,failed to receive wechat protocol measure data...." + measureJsonStr, 1);
        }
    }
}
