/*
 * Lists the fixed timer lengths, marks the one matching the controller's current timing, and on a
 * tap sets the timer in milliseconds and closes. The off button clears the mark and sets the
 * timing to 0.
 */
package timing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.sleep.music.R;
import com.torsazo.companion.sleep.music.adapter.TimingSetAdapter;
import com.torsazo.companion.sleep.music.utils.SleepServiceController;

import java.util.Arrays;
import java.util.List;

/**
 * Sleep timer choice: a length in minutes starts the timer, "off" stops it. The running choice is
 * marked.
 */
public class TimingDialog extends Dialog {
    public static final List<Integer> MINUTES = Arrays.asList(15, 30, 60, 90);

    public TimingSetAdapter adapter;

    public TimingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timing);
        SleepServiceController controller = SleepServiceController.get();
        RecyclerView list = findViewById(R.id.timing_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TimingSetAdapter(MINUTES);
        // Whole minutes from milliseconds, e.g. 1,800,000 gives 30 and index 1; any other value,
        // such as 0 when off, gives -1.
        int running = MINUTES.indexOf((int) (controller.getTimingMillis() / 60000));
        // With no running choice nothing is marked, yet the position is clamped to 0 because the
        // adapter gets an index either way.
        adapter.setSelect(running >= 0);
        adapter.setSelectedPosition(Math.max(running, 0));
        adapter.setOnItemClickListener((a, view, position) -> {
            adapter.setSelectedPosition(position);
            adapter.setSelect(true);
            // Minutes go back to milliseconds with a long multiply, e.g. 90 gives 5,400,000.
            controller.setTiming(MINUTES.get(position) * 60000L);
            dismiss();
        });
        list.setAdapter(adapter);
        findViewById(R.id.timing_off).setOnClickListener(v -> {
            adapter.setSelect(false);
            controller.setTiming(0);
            dismiss();
        });
    }
}
