/*
 * Shows a recording's summary text. Once the view exists, it shows at once the first paragraph of
 * the SoundFile passed in the arguments. Each summary the activity-wide RecordListViewModel later
 * publishes replaces that text.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.SoundProto;

/**
 * The summary of a recording (argument "file"): the summary of its transcript once it is there,
 * until then its first paragraph.
 */
public class SummaryFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_summary, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView summaryView = view.findViewById(R.id.tv_summary);
        // Without arguments or a "file" entry, the text view stays as inflated until a summary
        // arrives.
        SoundProto.SoundFile file = getArguments() == null ? null
                : (SoundProto.SoundFile) getArguments().getSerializable("file");
        if (file != null) {
            summaryView.setText(file.getFirstParagraph());
        }
        // The view model is scoped to the activity, so the result is shared with its other
        // screens. The observer lives only as long as this view, and an empty summary leaves the
        // current text in place.
        new ViewModelProvider(requireActivity()).get(RecordListViewModel.class).convertResult
                .observe(getViewLifecycleOwner(), result -> {
                    if (!TextUtils.isEmpty(result.getSummary())) {
                        summaryView.setText(result.getSummary());
                    }
                });
    }
}
