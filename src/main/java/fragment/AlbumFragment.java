/*
 * Shows the one album it was created with: the album's name, a row for each track and a play
 * button. The album travels in the fragment's arguments under "album", which is why newInstance is
 * the way to create the fragment. onViewCreated reads the album back and builds the rows. The play
 * button hands the album to the activity-scoped SleepHomeViewModel through getPlayAlbum.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torsazo.companion.sleep.music.R;
import com.torsazo.companion.sleep.music.bean.SleepAlbum;
import com.torsazo.companion.sleep.music.bean.SleepMusic;

import viewmodel.SleepHomeViewModel;

/**
 * An album's page: its name, its tracks and the button that plays it.
 */
public class AlbumFragment extends Fragment {

    public static AlbumFragment newInstance(SleepAlbum album) {
        Bundle arguments = new Bundle();
        // Arguments survive recreation of the fragment, so onViewCreated reads the album from here
        // rather than from a field.
        arguments.putParcelable("album", album);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        SleepAlbum album = requireArguments().getParcelable("album");
        // Scoped to the activity, so all fragments of that activity share this one instance.
        SleepHomeViewModel viewModel =
                new ViewModelProvider(requireActivity()).get(SleepHomeViewModel.class);
        ((TextView) view.findViewById(R.id.album_name)).setText(album.getName());
        LinearLayout tracks = view.findViewById(R.id.album_music_list);
        // A null track list leaves the list empty; otherwise rows are added in list order.
        if (album.getMusicList() != null) {
            for (SleepMusic music : album.getMusicList()) {
                // Inflating against tracks without attaching gives the row the container's layout
                // params, and addView then adds it.
                TextView row = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_sleep_album, tracks, false);
                row.setText(music.getName());
                tracks.addView(row);
            }
        }
        // The click runs on the main thread, so setValue delivers the album to the observers at
        // once.
        view.findViewById(R.id.play_album).setOnClickListener(
                v -> viewModel.getPlayAlbum().setValue(album));
    }
}
