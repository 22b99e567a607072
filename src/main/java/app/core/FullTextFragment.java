/*
 * Shows a recording's transcript from the activity-scoped RecordListViewModel and keeps three
 * lists in step: the passages, their TextViews at the same indexes, and the flag times in
 * milliseconds. Flags come from the file argument and can be replaced through updateFlags. The
 * host activity is reached only when it implements FlagCallback; otherwise taps and load notices
 * are dropped.
 */
package app.core;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.SoundProto;

import java.util.ArrayList;
import java.util.List;

/**
 * The full transcript of a recording (argument "file"), one passage per line with its start time;
 * the passage being played is shown in bold. The host hears the flags with the passages they fall
 * in once the transcript is there, and a tap on the flag count opens its flag panel.
 */
public class FullTextFragment extends Fragment {

    public interface FlagCallback {
        void onFlagsLoaded(List<Integer> flags, List<SoundProto.ConvertData> passages);

        void onToggleFlagPanel();
    }

    private final List<SoundProto.ConvertData> passages = new ArrayList<>();
    /**
     * Index i here always matches index i in passages, which updatePlayPosition relies on.
     */
    private final List<TextView> passageViews = new ArrayList<>();
    private final List<Integer> flags = new ArrayList<>();
    private LinearLayout textLayout;
    private TextView flagView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_full_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textLayout = view.findViewById(R.id.ll_text);
        flagView = view.findViewById(R.id.tv_flag_amount);
        SoundProto.SoundFile file = getArguments() == null ? null
                : (SoundProto.SoundFile) getArguments().getSerializable("file");
        if (file != null) {
            flags.addAll(file.getFlagsList());
        }
        showFlagCount();
        flagView.setOnClickListener(v -> {
            if (getActivity() instanceof FlagCallback) {
                ((FlagCallback) getActivity()).onToggleFlagPanel();
            }
        });
        // Scoped to the activity, so this fragment shares the same conversion result with other
        // screens of that activity. Observing with the view's lifecycle stops the updates once the
        // view is gone.
        RecordListViewModel viewModel = new ViewModelProvider(requireActivity()).get(RecordListViewModel.class);
        viewModel.convertResult.observe(getViewLifecycleOwner(), this::showResult);
    }

    private void showResult(SoundProto.SoundConvertResultResp result) {
        // A conversion still in progress (below 100) leaves the current text as it is.
        if (result.getPercentage() < 100.0f) {
            return;
        }
        passages.clear();
        passages.addAll(result.getDataList());
        passageViews.clear();
        textLayout.removeAllViews();
        for (SoundProto.ConvertData data : passages) {
            TextView view = new TextView(getContext());
            view.setText(TimeFormatUtils.format(data.getOffset()) + "  " + data.getText());
            // The padding is in pixels, not dp.
            view.setPadding(0, 8, 0, 8);
            textLayout.addView(view);
            passageViews.add(view);
        }
        // The host gets a copy of the flags, so its changes cannot alter this fragment's list.
        if (getActivity() instanceof FlagCallback) {
            ((FlagCallback) getActivity()).onFlagsLoaded(new ArrayList<>(flags), flaggedPassages());
        }
    }

    private List<SoundProto.ConvertData> flaggedPassages() {
        List<SoundProto.ConvertData> flagged = new ArrayList<>();
        for (SoundProto.ConvertData data : passages) {
            for (int flag : flags) {
                // Both ends are inclusive: a passage at 1000 ms lasting 500 ms holds flags 1000
                // through 1500. The break adds each passage at most once, however many flags fall
                // in it.
                if (flag >= data.getOffset() && flag <= data.getOffset() + data.getDuration()) {
                    flagged.add(data);
                    break;
                }
            }
        }
        return flagged;
    }

    /**
     * Marks the passage that holds the play position (milliseconds).
     */
    public void updatePlayPosition(int position) {
        for (int i = 0; i < passageViews.size(); i++) {
            SoundProto.ConvertData data = passages.get(i);
            // Here the end is exclusive: for the same 1000/500 passage, position 1500 is not bold,
            // so two back-to-back passages are never bold together.
            boolean playing = position >= data.getOffset() && position < data.getOffset() + data.getDuration();
            passageViews.get(i).setTypeface(null, playing ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public void updateFlags(List<Integer> newFlags) {
        flags.clear();
        flags.addAll(newFlags);
        // Only the count is refreshed. The flagged passages sent to the host are recomputed only
        // on the next finished conversion.
        showFlagCount();
    }

    private void showFlagCount() {
        // flagView is null until the view exists, so updateFlags can run earlier and simply store
        // the flags.
        if (flagView != null) {
            flagView.setText(getString(R.string.record_flag_amount, flags.size()));
        }
    }
}
