/*
 * Each call sends one bind-code request through check, and the two entry points differ only in
 * which LiveData receives the pass/fail pair; bindRecord and bindRecords are shared by both. The
 * request's subscription joins the base subscriptions, so it is dropped when the view model is
 * cleared.
 */
package app.core;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.torsazo.tickids.proto.NezhaBindProto;

import rx.Observer;

/**
 * Checks a watch's bind code with the server. A usable code posts its record, then either the
 * watch's earlier bindings (when there are any to restore) or (true, 0); a refused code posts
 * (false, the server's code), a failed call (false, -1). checkBindCode answers the scan screen,
 * bindCode the manual-entry screen.
 */
public class BindViewModel extends BaseViewModel {
    public final MutableLiveData<Pair<Boolean, Integer>> bindCheckResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, Integer>> bindResult = new MutableLiveData<>();
    public final MutableLiveData<NezhaBindProto.BindRecord> bindRecord = new MutableLiveData<>();
    public final MutableLiveData<NezhaBindProto.BindRecords> bindRecords = new MutableLiveData<>();

    public BindViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Pair<Boolean, Integer>> getBindCheckResult() {
        return bindCheckResult;
    }

    public MutableLiveData<Pair<Boolean, Integer>> getBindResult() {
        return bindResult;
    }

    public MutableLiveData<NezhaBindProto.BindRecord> getBindRecord() {
        return bindRecord;
    }

    public MutableLiveData<NezhaBindProto.BindRecords> getBindRecords() {
        return bindRecords;
    }

    public void checkBindCode(String code) {
        check(code, bindCheckResult);
    }

    public void bindCode(String code) {
        check(code, bindResult);
    }

    /**
     * Sends the code with the session token read at the time of the call.
     */
    private void check(String code, MutableLiveData<Pair<Boolean, Integer>> result) {
        addSubscription(NezhaClient.getInstance().bindDeviceCode(code, UserSession.getToken())
                .subscribe(new Observer<NezhaBindProto.NezhaBindResp>() {
                    // Nothing happens on completion; every outcome is posted from onNext or
                    // onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the call posts (false, -1), the same pair as a null
                        // response.
                        result.setValue(new Pair<>(false, -1));
                    }

                    @Override
                    public void onNext(NezhaBindProto.NezhaBindResp resp) {
                        if (resp == null || resp.getErrCode() != 0) {
                            // A nonzero server code is passed on as it is: errCode 3 posts (false,
                            // 3).
                            result.setValue(new Pair<>(false, resp == null ? -1 : resp.getErrCode()));
                            return;
                        }
                        // The record is posted before either branch, so its observers see it ahead
                        // of bindRecords or the pair.
                        bindRecord.setValue(resp.getBindRecord());
                        // When earlier bindings exist, the result pair is never posted for this
                        // call: two records post only bindRecords, while none posts (true, 0).
                        if (resp.getBindRecords().getRecordsCount() > 0) {
                            bindRecords.setValue(resp.getBindRecords());
                        } else {
                            result.setValue(new Pair<>(true, 0));
                        }
                    }
                }));
    }
}
