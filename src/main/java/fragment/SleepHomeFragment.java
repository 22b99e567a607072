/*
 * Home page of sleep music. It observes the album list of the activity-scoped SleepHomeViewModel
 * and rebuilds its rows on every change, keeping only albums whose name contains the search text,
 * ignoring case. The search text lives in the SleepDataCache singleton, so it outlives this view
 * and is put back into the field when the view is made again; submitting a search also pushes it
 * to the view model. A tap on an album posts that album to getOpenAlbum, and the start button
 * launches SleepingActivity for a result.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torsazo.companion.sleep.music.R;
import com.torsazo.companion.sleep.music.bean.SleepAlbum;
import com.torsazo.companion.sleep.music.ui.SleepingActivity;

import java.util.List;
import java.util.Locale;

import helper.SleepDataCache;
import viewmodel.SleepHomeViewModel;

/**
 * Home page of sleep music: the albums (those whose name holds the search text, when there is
 * one), a search field, and the way into the sleeping screen. A tap on an album opens it.
 */
public class SleepHomeFragment extends Fragment {
    /**
     * The activity starts the sleeping screen, so the result with this code reaches the activity,
     * not this fragment.
     */
    public static final int REQUEST_SLEEP = 1;

    private SleepHomeViewModel viewModel;
    private LinearLayout albumList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sleep_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(SleepHomeViewModel.class);
        albumList = view.findViewById(R.id.album_list);
        EditText search = view.findViewById(R.id.search_input);
        // Restores the last search from the cache, which outlives this view.
        search.setText(SleepDataCache.getInstance().getSearchKey());
        search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is handled; returning false leaves other actions to their
            // default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            String key = v.getText().toString().trim();
            // The cache is written first because showAlbums filters by the cached key, not by the
            // view model's value.
            SleepDataCache.getInstance().setSearchKey(key);
            viewModel.getSearchKey().setValue(key);
            return true;
        });
        view.findViewById(R.id.start_sleep).setOnClickListener(v -> requireActivity()
                .startActivityForResult(new Intent(requireContext(), SleepingActivity.class),
                        REQUEST_SLEEP));
        // Tied to the view's lifecycle, so updates stop when the view is destroyed and the latest
        // list is delivered again to a new view.
        viewModel.getAlbums().observe(getViewLifecycleOwner(), this::showAlbums);
    }

    private void showAlbums(List<SleepAlbum> albums) {
        // Each call rebuilds the whole list, so the old rows go first.
        albumList.removeAllViews();
        String key = SleepDataCache.getInstance().getSearchKey();
        for (SleepAlbum album : albums) {
            // Example: the key "Rain" keeps "Soft rain" because both sides lower to "rain", and it
            // skips "Ocean" and any album with a null name. An empty or null key keeps every
            // album. Locale.ROOT makes the lowering independent of the device language.
            if (!TextUtils.isEmpty(key) && (album.getName() == null
                    || !album.getName().toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT)))) {
                continue;
            }
            TextView row = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_sleep_album, albumList, false);
            row.setText(album.getName());
            // Each row's listener captures its own album.
            row.setOnClickListener(v -> viewModel.getOpenAlbum().setValue(album));
            albumList.addView(row);
        }
    }
}
