package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.sleep.music.bean.PlayInfoBean;

/**
 * The last sleep-music playback (album, tracks, track and position, play mode), kept in the
 * preferences so the next session can show and resume it.
 */
public class PlayInfoStore {
    private static final PlayInfoStore INSTANCE = new PlayInfoStore();

    public static PlayInfoStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("sleep_music", Context.MODE_PRIVATE);
    }

    public void save(PlayInfoBean playInfo) {
        prefs().edit().putString("play_info", new Gson().toJson(playInfo)).apply();
    }

    /** Null when nothing was played yet. */
    public PlayInfoBean get() {
        String json = prefs().getString("play_info", null);
        return json == null ? null : new Gson().fromJson(json, PlayInfoBean.class);
    }
}
