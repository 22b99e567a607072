/*
 * Lets each row choose its own layout. The row's layout id doubles as its view type, so a holder
 * is recycled only for rows with the same layout. The item draws itself into the row view, and
 * taps report the item at the row's current position.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.ui.adapter.base.BaseItem;

import java.util.List;

/**
 * Shows a list of BaseItem rows, each in its own layout, and reports a tapped row.
 */
public class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<BaseItem> items;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(BaseItem item, int position);
    }

    public BaseItemAdapter(List<BaseItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is returned as the view type, which is why onCreateViewHolder can inflate
        // viewType directly.
        return items.get(position).getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseItem item = items.get(position);
        item.bind(holder.itemView);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so a row that moved since binding reports its
            // current item. NO_POSITION, a row being removed, is ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(items.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
