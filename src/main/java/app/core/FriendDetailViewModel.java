/*
 * Exposes the outcome of a friend request as LiveData pairs. The subscription calls
 * getWatchFriendInfo with the session token and both kids ids, and each outcome is posted rather
 * than set, so it may arrive from a background thread.
 */
package app.core;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.torsazo.tickids.proto.NezhaWatchFriendProto;

import rx.Observer;

/**
 * Removes a friend from a watch: posts (true, "") when done, else (false, the server's message
 * or "").
 */
public class FriendDetailViewModel extends BaseViewModel {
    public final MutableLiveData<Pair<Boolean, String>> deleteResult = new MutableLiveData<>();

    public FriendDetailViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Pair<Boolean, String>> getDeleteResult() {
        return deleteResult;
    }

    public void deleteFriend(String ownerKidsId, String friendKidsId) {
        addSubscription(NezhaClient.getInstance().getWatchFriendInfo(UserSession.getToken(), ownerKidsId, friendKidsId)
                .subscribe(new Observer<NezhaWatchFriendProto.WatchFriendResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request loses its detail: the screen only gets false with an
                        // empty message.
                        deleteResult.postValue(new Pair<>(false, ""));
                    }

                    @Override
                    public void onNext(NezhaWatchFriendProto.WatchFriendResp resp) {
                        // Only error code 0 counts as success. A null response is treated as a
                        // failure with an empty message.
                        if (resp != null && resp.getErrCode() == 0) {
                            deleteResult.postValue(new Pair<>(true, ""));
                        } else {
                            deleteResult.postValue(new Pair<>(false, resp == null ? "" : resp.getErrMsg()));
                        }
                    }
                }));
    }
}
