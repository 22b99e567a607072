package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.torsazo.companion.sleep.music.bean.AlbumPayInfoBean;
import com.torsazo.companion.sleep.music.bean.PlayInfoBean;
import com.torsazo.companion.sleep.music.utils.MusicApi;

/**
 * State of the sleeping screen: what to play, the purchase facts of its album, and the sleep's
 * state (sleeping, then finished).
 */
public class SleepingViewModel extends ViewModel {
    public static final int STATE_SLEEPING = 1;
    public static final int STATE_FINISHED = 2;

    private final MutableLiveData<Integer> stateEvent = new MutableLiveData<>();
    private final MutableLiveData<AlbumPayInfoBean> payInfo = new MutableLiveData<>();
    private PlayInfoBean playInfo;

    public void loadData() {
        stateEvent.setValue(STATE_SLEEPING);
    }

    public void finishSleep() {
        stateEvent.setValue(STATE_FINISHED);
    }

    /** Asks for the purchase facts of the album to play. */
    public void requestPayInfo() {
        MusicApi.getInstance().payInfo(playInfo.getAlbum().getId(), body -> {
            if (body != null) {
                payInfo.setValue(new Gson().fromJson(body, AlbumPayInfoBean.class));
            }
        });
    }

    public MutableLiveData<Integer> getStateEvent() {
        return stateEvent;
    }

    public MutableLiveData<AlbumPayInfoBean> getPayInfo() {
        return payInfo;
    }

    public PlayInfoBean getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(PlayInfoBean playInfo) {
        this.playInfo = playInfo;
    }
}
