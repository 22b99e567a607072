/*
 * A RecyclerView adapter over the recorder's recordings. setFiles replaces the list, while
 * updateProgress, markUploading and markUploaded change one file's state and refresh only its row.
 * onBindViewHolder builds each row's label and button from separate sets and a progress map, all
 * looked up by the BleFile itself and checked in a fixed priority. A click reports the file and
 * whether it still needs copying from the device.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.aw.R;
import com.torsatec.penblesdk.entity.BleFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The recordings on the recorder that are not in the cloud yet. A recording not copied to the
 * phone offers "sync" (copy it over BLE, with its progress); a copied one offers "upload". The
 * action goes to the listener with true for sync and false for upload. With showUploaded the
 * recordings already in the cloud are listed too, marked as uploaded.
 */
public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.Holder> {

    /**
     * syncFromDevice is true when the file still has to be copied to the phone, and false when it
     * is ready to upload.
     */
    public interface OnItemActionListener {
        void onAction(BleFile file, boolean syncFromDevice);
    }

    private final Context context;
    private final boolean showUploaded;
    private final List<BleFile> items = new ArrayList<>();
    /**
     * Holds the files still to be copied. A file leaves this set when its copy reaches 100
     * percent.
     */
    private final Set<BleFile> notCopied = new HashSet<>();
    private final Set<BleFile> uploaded = new HashSet<>();
    private final Set<BleFile> uploading = new HashSet<>();
    /**
     * Holds the last copy percentage for each file. No entry is ever removed, and a value of 100
     * or more means the file is copied.
     */
    private final Map<BleFile, Integer> progress = new HashMap<>();
    private OnItemActionListener listener;

    public RecordListAdapter(Context context, boolean showUploaded) {
        this.context = context;
        this.showUploaded = showUploaded;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setOnItemActionListener.
     */
    public void setOnItemSyncListener(OnItemActionListener listener) {
        setOnItemActionListener(listener);
    }

    /**
     * notUploaded: not in the cloud; notCopied: of those, the ones not on the phone; done: in the
     * cloud.
     */
    public void setFiles(List<BleFile> notUploaded, List<BleFile> notCopied, List<BleFile> done) {
        items.clear();
        // Rows not yet uploaded come first. Finished files are appended only when showUploaded is
        // set, and the progress and uploading marks are kept across a new list.
        items.addAll(notUploaded);
        this.notCopied.clear();
        this.notCopied.addAll(notCopied);
        uploaded.clear();
        if (showUploaded) {
            items.addAll(done);
            uploaded.addAll(done);
        }
        notifyDataSetChanged();
    }

    public void setRecords(List<BleFile> notUploaded, List<BleFile> notCopied, List<BleFile> done) {
        setFiles(notUploaded, notCopied, done);
    }

    public void updateProgress(BleFile file, int percent) {
        progress.put(file, percent);
        // At 100 percent the file counts as copied, so its row offers upload next.
        if (percent >= 100) {
            notCopied.remove(file);
        }
        refreshItem(file);
    }

    public void markUploading(BleFile file) {
        uploading.add(file);
        refreshItem(file);
    }

    public void markUploaded(BleFile file) {
        uploading.remove(file);
        uploaded.add(file);
        refreshItem(file);
    }

    public void refreshItem(BleFile file) {
        // A file not in the list gives -1, and nothing is refreshed.
        int index = items.indexOf(file);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_recorder_ble_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BleFile file = items.get(position);
        // The create time is multiplied by 1000 in long arithmetic before it is formatted as the
        // name.
        holder.nameView.setText(FileNameFormatter.INSTANCE.toDisplayName(file.getCreateTime() * 1000L));
        holder.sizeView.setText(FileNameFormatter.INSTANCE.formatSize(file.getSize()));
        Integer percent = progress.get(file);
        boolean copying = percent != null && percent < 100;
        // States are checked in the order uploaded, uploading, copying, then idle. A file at 40
        // percent that is also marked uploading shows uploading.
        if (uploaded.contains(file)) {
            holder.stateView.setText(R.string.triton_uploaded);
            holder.actionButton.setVisibility(View.GONE);
        } else if (uploading.contains(file)) {
            holder.stateView.setText(R.string.triton_uploading);
            holder.actionButton.setVisibility(View.GONE);
        } else if (copying) {
            holder.stateView.setText(context.getString(R.string.triton_sync_progress, percent));
            holder.actionButton.setVisibility(View.GONE);
        } else {
            // Captured at bind time, so a click reports the state the row was last drawn with.
            boolean sync = notCopied.contains(file);
            holder.stateView.setText("");
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setText(sync ? R.string.triton_sync : R.string.triton_upload);
            holder.actionButton.setOnClickListener(v -> {
                // The listener is read at click time, so one set after binding still gets the
                // click.
                if (listener != null) {
                    listener.onAction(file, sync);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView sizeView;
        final TextView stateView;
        final Button actionButton;

        Holder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            stateView = itemView.findViewById(R.id.state);
            actionButton = itemView.findViewById(R.id.btn_sync);
        }
    }
}
