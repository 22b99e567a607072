/*
 * Lists flagged transcript passages, one row each with a start time and text, from its own copy of
 * the list it is given. setData replaces that copy wholesale, removeItem drops one entry, and taps
 * go to an optional listener.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.SoundProto;

import java.util.ArrayList;
import java.util.List;

/**
 * The flagged passages of a transcript: the time each starts and its text. A tap gives the
 * passage's start time (milliseconds) to the listener.
 */
public class FlagAdapter extends RecyclerView.Adapter<FlagAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * A private copy, so later changes to the caller's list only show up through setData.
     */
    private final List<SoundProto.ConvertData> items = new ArrayList<>();
    private OnItemClickListener listener;

    public FlagAdapter(Context context, List<SoundProto.ConvertData> data) {
        this.context = context;
        items.addAll(data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<SoundProto.ConvertData> data) {
        items.clear();
        items.addAll(data);
        // The whole list may have changed, so every row is redrawn.
        notifyDataSetChanged();
    }

    public SoundProto.ConvertData getItem(int position) {
        return items.get(position);
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored rather than throwing.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_record_flag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SoundProto.ConvertData data = items.get(position);
        holder.timeView.setText(TimeFormatUtils.format(data.getOffset()));
        holder.textView.setText(data.getText());
        // The listener gets the passage's offset in milliseconds, not the row position. The value
        // is fixed at bind time, so it stays tied to this passage even after removeItem shifts the
        // rows.
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, taps do nothing.
            if (listener != null) {
                listener.onItemClick(data.getOffset());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView timeView;
        final TextView textView;

        Holder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            textView = itemView.findViewById(R.id.tv_content);
        }
    }
}
