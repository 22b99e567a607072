/*
 * Sends a bind request built from the bind code, the session token, a name and a phone number, and
 * turns the reply into LiveData. bindResult always gets a pair of a success flag and an ApiResult,
 * and bindDataResult is set only when the error code is 0. The subscription is kept so that
 * release can drop it.
 */
package app.core;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.torsazo.tickids.proto.NezhaBindProto;

/**
 * Binds the scanned watch to the signed-in user under a family name and phone number. Posts the
 * outcome as (ok, code/message) and, when bound, the binding data (which says if the user is the
 * watch's admin).
 */
public class PhoneViewModel extends BaseViewModel {
    public final MutableLiveData<Pair<Boolean, ApiResult>> bindResult = new MutableLiveData<>();
    public final MutableLiveData<NezhaBindProto.BindData> bindDataResult = new MutableLiveData<>();

    public PhoneViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Pair<Boolean, ApiResult>> getBindResult() {
        return bindResult;
    }

    public MutableLiveData<NezhaBindProto.BindData> getBindDataResult() {
        return bindDataResult;
    }

    public void bindPhone(String bindCode, String name, String phone) {
        // A null bind code, token or name becomes an empty string, because protobuf string setters
        // reject null.
        NezhaBindProto.BindReq req = NezhaBindProto.BindReq.newBuilder()
                .setBindCode(bindCode == null ? "" : bindCode)
                .setToken(UserSession.getToken() == null ? "" : UserSession.getToken())
                .setName(name == null ? "" : name)
                .setPhone(phone)
                .build();
        addSubscription(NezhaClient.getInstance().bindDevice(req).subscribe(resp -> {
            ApiResult result = new ApiResult();
            // A null reply counts as code -1 with an empty message, so the pair is (false, result)
            // and no bind data is posted.
            result.code = resp == null ? -1 : resp.getErrCode();
            result.message = resp == null ? "" : resp.getErrMsg();
            bindResult.setValue(new Pair<>(result.code == 0, result));
            if (result.code == 0) {
                bindDataResult.setValue(resp.getBindData());
            }
        }, e -> {
            // Any error in the stream is reported like a null reply: code -1 and an empty message.
            ApiResult result = new ApiResult();
            result.code = -1;
            result.message = "";
            bindResult.setValue(new Pair<>(false, result));
        }));
    }

    public void release() {
        subscriptions.clear();
    }
}
