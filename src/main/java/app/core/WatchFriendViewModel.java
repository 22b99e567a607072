/*
 * View model that loads watch friends for the current user and a given sId through NezhaClient. It
 * publishes each result to kidsLiveData as a Pair of success flag and kids list.
 */
package app.core;

import android.app.Application;
import android.util.Log;
import android.util.Pair;

import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.proto.NezhaWatchFriendProto;

import java.util.List;
import androidx.lifecycle.MutableLiveData;
import rx.Observer;

public class WatchFriendViewModel extends BaseViewModel {
    public NezhaClient repository = NezhaClient.getInstance();
    public MutableLiveData<Pair<Boolean, List<NezhaKidsProto.KidsData>>> kidsLiveData = new MutableLiveData<>();

    public WatchFriendViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Pair<Boolean, List<NezhaKidsProto.KidsData>>> getKids() {
        return kidsLiveData;
    }

    /**
     * The subscription goes to the base class through addSubscription. postValue allows the
     * callbacks to deliver from any thread.
     */
    public void loadFriends(String sId) {
        addSubscription(repository.getWatchFriends(UserSession.getUserId(), sId)
                .subscribe(new Observer<NezhaWatchFriendProto.WatchFriendResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors become (false, null), the same value observers get for a response
                        // that failed.
                        kidsLiveData.postValue(new Pair<>(false, null));
                    }

                    @Override
                    public void onNext(NezhaWatchFriendProto.WatchFriendResp resp) {
                        Log.e("TicfViewModel", resp == null ? "" : resp.toString());
                        // Only a non-null response with errCode 0 counts as success; anything else
                        // posts (false, null).
                        if (resp != null && resp.getErrCode() == 0) {
                            kidsLiveData.postValue(new Pair<>(true, resp.getFriendDataResp().getKidsDataListList()));
                        } else {
                            kidsLiveData.postValue(new Pair<>(false, null));
                        }
                    }
                }));
    }
}
