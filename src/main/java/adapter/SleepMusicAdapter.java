/*
 * Shows a copied list of tracks in a RecyclerView. The row equal to the current track gets a
 * selected name and a visible playing mark. Replacing the list or the current track redraws every
 * row. A row tap gives the listener the holder's adapter position, read at tap time.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.sleep.music.R;
import com.torsazo.companion.sleep.music.bean.SleepMusic;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of the playing album on the sleeping screen; the current one is marked, a tap
 * reports the track's position.
 */
public class SleepMusicAdapter extends RecyclerView.Adapter<SleepMusicAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * An owned copy: the caller's later changes to its list are not seen until setMusicList runs
     * again; a null list leaves it empty.
     */
    private final List<SleepMusic> musicList = new ArrayList<>();
    private SleepMusic currentMusic;
    private OnItemClickListener listener;

    public SleepMusicAdapter(List<SleepMusic> musicList) {
        setMusicList(musicList);
    }

    public void setMusicList(List<SleepMusic> list) {
        musicList.clear();
        if (list != null) {
            musicList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setCurrentMusic(SleepMusic music) {
        currentMusic = music;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sleep_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SleepMusic music = musicList.get(position);
        holder.name.setText(music.getName());
        // Matched with equals, so a different object equal to the current track is still marked;
        // with no current track no row is marked.
        holder.name.setSelected(music.equals(currentMusic));
        holder.playing.setVisibility(music.equals(currentMusic) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Read when tapped, so a row that moved since binding reports its present
                // position; it can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View playing;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_music_name);
            playing = itemView.findViewById(R.id.iv_music_playing);
        }
    }
}
