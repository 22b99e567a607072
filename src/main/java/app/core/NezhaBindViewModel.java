/*
 * View model that calls a binding client for the signed-in user and reports outcomes through
 * LiveData pairs of a success flag and a value. restoreData fetches the bind record for a kids id
 * and posts a result code, plus the restore data on success. bindKids sends a restore request
 * built from a bind code and kids id, stores the returned kids id on the watch device manager, and
 * posts a code and a message. Both methods do nothing when the session has no user id, and each
 * subscription is handed to addSubscription on the base class.
 */
package app.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import com.torsazo.tickids.proto.NezhaBindProto;
import androidx.lifecycle.MutableLiveData;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observer;

public class NezhaBindViewModel extends BaseViewModel {

    /**
     * Shared client singleton used by both network calls.
     */
    public NezhaClient repository = NezhaClient.getInstance();

    /**
     * Posted by bindKids: (true, 0) on success, (false, server error code) on failure, and (false,
     * -1) for a null response or a failed call.
     */
    public MutableLiveData<Pair<Boolean, Integer>> bindCodeResult = new MutableLiveData<>();

    /**
     * Posted by restoreData only on success, carrying the response's restore data; failures leave
     * it unchanged.
     */
    public MutableLiveData<Pair<Boolean, NezhaBindProto.RestoreData>> restoreDataResult = new MutableLiveData<>();

    /**
     * Posted by restoreData with the same flag and code convention as bindCodeResult.
     */
    public MutableLiveData<Pair<Boolean, Integer>> restoreCodeResult = new MutableLiveData<>();

    /**
     * Posted by bindKids alongside bindCodeResult: an empty string on success, null response or
     * failed call, and the server's error message otherwise.
     */
    public MutableLiveData<Pair<Boolean, String>> bindMessageResult = new MutableLiveData<>();

    public NezhaBindViewModel(Application application) {
        super(application);
        new MutableLiveData<>();
    }

    public MutableLiveData<Pair<Boolean, NezhaBindProto.RestoreData>> getRestoreDataResult() {
        return restoreDataResult;
    }

    public void restoreData(String kidsId){
        // Without a user id nothing is requested and no LiveData is posted, so observers receive
        // no result at all.
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }
        // The request runs on the IO scheduler, and the callbacks arrive on the main thread.
        addSubscription(repository.getBindRecord(UserSession.getUserId(), kidsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NezhaBindProto.NezhaBindResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        restoreCodeResult.postValue(new Pair<>(false, -1));
                    }

                    @Override
                    public void onNext(NezhaBindProto.NezhaBindResp resp) {
                        // Example: a response with error code 3 posts (false, 3); a null response
                        // posts (false, -1).
                        if (resp == null || resp.getErrCode() != 0) {
                            restoreCodeResult.postValue(
                                    new Pair<>(false, (resp == null) ? -1 : resp.getErrCode()));
                        } else if (resp.getErrCode() == 0) {
                            // Both values go through postValue, so observers receive them on the
                            // main thread after this callback returns, not during it.
                            restoreCodeResult.postValue(new Pair<>(true, 0));
                            restoreDataResult.postValue(new Pair<>(true, resp.getRestoreData()));
                        }
                    }
                }));
    }


    public MutableLiveData<Pair<Boolean, String>> getBindMessageResult() {
        return bindMessageResult;
    }

    public void bindKids(String bindCode,String kidsId){
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }
        NezhaBindProto.RestoreReq.Builder builder = NezhaBindProto.RestoreReq.newBuilder();
        builder.setBindCode(bindCode);
        builder.setKidsId(kidsId);
        // No schedulers are set here, so the callbacks run on whatever thread the client's
        // observable emits on; postValue keeps the LiveData updates valid from any thread.
        addSubscription(repository.restoreDevice(UserSession.getUserId(), builder.build())
                .subscribe(new Observer<NezhaBindProto.NezhaBindResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed call posts (false, -1) together with an empty message.
                        bindCodeResult.postValue(new Pair<>(false, -1));
                        bindMessageResult.postValue(new Pair<>(false, ""));
                    }

                    @Override
                    public void onNext(NezhaBindProto.NezhaBindResp resp) {

                        if(resp!=null && resp.getErrCode()==0){
                            // The kids id is saved before the results are posted, so observers
                            // reacting to success can read it from the device manager.
                            if(resp.getBindData()!=null){
                                WatchDeviceManager.getInstance(getContext()).setKidsId(resp.getBindData().getKidsId());
                            }
                            bindCodeResult.postValue(new Pair<>(true, 0));
                            bindMessageResult.postValue(new Pair<>(true, ""));
                        }else {
                            bindCodeResult.postValue(new Pair<>(false, (resp == null) ? -1 : resp.getErrCode()));
                            bindMessageResult.postValue(new Pair<>(false, (resp == null) ? "" : resp.getErrMsg()));
                        }
                    }
                }));
    }


}
