package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torsazo.companion.sleep.music.bean.AlbumPayInfoBean;
import com.torsazo.companion.sleep.music.bean.PlayInfoBean;
import com.torsazo.companion.sleep.music.bean.SleepAlbum;
import com.torsazo.companion.sleep.music.utils.MusicApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * State of the sleep-music home: the albums from the music server, the search text, the album to
 * open or play, the purchase facts of the album about to play (and the playback that waits for
 * them), and whether the mini player shows.
 */
public class SleepHomeViewModel extends ViewModel {
    private final MutableLiveData<List<SleepAlbum>> albums = new MutableLiveData<>();
    private final MutableLiveData<String> searchKey = new MutableLiveData<>();
    private final MutableLiveData<SleepAlbum> playAlbum = new MutableLiveData<>();
    private final MutableLiveData<SleepAlbum> openAlbum = new MutableLiveData<>();
    private final MutableLiveData<Boolean> overlayVisible = new MutableLiveData<>();
    private final MutableLiveData<AlbumPayInfoBean> payInfo = new MutableLiveData<>();
    private PlayInfoBean pendingPlayInfo;

    /** Shows the home page and asks the server for the albums. */
    public void loadData() {
        searchKey.setValue("");
        MusicApi.getInstance().albums(this::onAlbums);
    }

    private void onAlbums(JsonObject body) {
        if (body != null && body.has("albums")) {
            albums.setValue(new ArrayList<>(Arrays.asList(
                    new Gson().fromJson(body.get("albums"), SleepAlbum[].class))));
        } else {
            albums.setValue(new ArrayList<>());
        }
    }

    /** Asks for the album's purchase facts; the pending playback is dropped when none come. */
    public void requestPayInfo(int albumId) {
        MusicApi.getInstance().payInfo(albumId, body -> {
            if (body == null) {
                pendingPlayInfo = null;
                return;
            }
            payInfo.setValue(new Gson().fromJson(body, AlbumPayInfoBean.class));
        });
    }

    /** Opens the page of a loaded album (action: what asked for it). */
    public void jumpToAlbum(int albumId, String action) {
        List<SleepAlbum> list = albums.getValue();
        if (list != null) {
            for (SleepAlbum album : list) {
                if (album.getId() == albumId) {
                    openAlbum.setValue(album);
                    return;
                }
            }
        }
    }

    public MutableLiveData<List<SleepAlbum>> getAlbums() {
        return albums;
    }

    public MutableLiveData<String> getSearchKey() {
        return searchKey;
    }

    public MutableLiveData<SleepAlbum> getPlayAlbum() {
        return playAlbum;
    }

    public MutableLiveData<SleepAlbum> getOpenAlbum() {
        return openAlbum;
    }

    public MutableLiveData<Boolean> getOverlayVisible() {
        return overlayVisible;
    }

    public MutableLiveData<AlbumPayInfoBean> getPayInfo() {
        return payInfo;
    }

    public PlayInfoBean getPendingPlayInfo() {
        return pendingPlayInfo;
    }

    public void setPendingPlayInfo(PlayInfoBean pendingPlayInfo) {
        this.pendingPlayInfo = pendingPlayInfo;
    }
}
