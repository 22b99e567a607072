package app.core;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.torsazo.tickids.proto.WechatProto;

/**
 * The WeChat follow QR code of one kid's watch: loads its ticket from the server and posts the
 * response (null when the call fails).
 */
public class WechatViewModel extends BaseViewModel {
    public final String kidsId;
    public final MutableLiveData<WechatProto.WechatResp> responseData = new MutableLiveData<>();

    public WechatViewModel(Application application, String kidsId) {
        super(application);
        this.kidsId = kidsId;
    }

    public MutableLiveData<WechatProto.WechatResp> getResponseData() {
        return responseData;
    }

    public void loadQrCode() {
        addSubscription(NezhaClient.getInstance().getWechatInfo(UserSession.getToken(), kidsId)
                .subscribe(resp -> responseData.setValue(resp != null && resp.getErrCode() == 0 ? resp : null),
                        e -> responseData.setValue(null)));
    }
}
