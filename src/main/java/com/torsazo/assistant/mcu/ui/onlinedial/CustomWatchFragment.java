package com.torsazo.assistant.mcu.ui.onlinedial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The custom-dial tab of the watch-face centre: the dial templates the user can dress with a photo
 * and a font colour. A template opens the custom dial editor; the built-in round template is the
 * one offered (type "2", kept in the app rather than on storage).
 */
public class CustomWatchFragment extends Fragment {
    public GridView xxListView;
    public Unbinder unbinder;

    public static CustomWatchFragment newInstance() {
        return new CustomWatchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_watch, container, false);
        unbinder = ButterKnife.bind(this, view);
        xxListView.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.dial_custom)}));
        xxListView.setOnItemClickListener((parent, v, position, id) -> openEditor());
        return view;
    }

    public final void openEditor() {
        Intent intent = new Intent(getContext(), CustomDialActivity.class);
        intent.putExtra("dial_type_key", "2");
        intent.putExtra("dial_path_sd_key", "");
        intent.putExtra("dial_path_where_key", 0);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
