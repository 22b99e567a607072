/*
 * Lists SMS groups in the insertion order of the map handed to setData, with keys serving as a
 * position index that runs parallel to groups. setData replaces both collections, removeGroup
 * drops one group with an animated removal, and markGroupRead sets the read flags in place and
 * then rebinds everything. A row tap passes the holder to the listener, and the delete view hands
 * the group's list to activity.deleteSms.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.data.bean.SmsBean;
import com.torsazo.tickids.ui.SmsGroupListActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch's SMS grouped by sender, newest group first: each row shows the latest message and
 * an unread dot while a message of the group is unread; its swipe menu deletes the group.
 */
public class SmsGroupAdapter extends RecyclerView.Adapter<SmsGroupViewHolder> {
    public final SmsGroupListActivity activity;
    public final SmsGroupListActivity.ItemClickListener listener;
    /**
     * Position i shows groups.get(keys.get(i)), so keys and groups must always be changed
     * together.
     */
    public final List<String> keys = new ArrayList<>();
    public final Map<String, ArrayList<SmsBean>> groups = new LinkedHashMap<>();

    public SmsGroupAdapter(SmsGroupListActivity activity, SmsGroupListActivity.ItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setData(LinkedHashMap<String, ArrayList<SmsBean>> data) {
        keys.clear();
        groups.clear();
        // Only the entries are copied. The group lists stay shared with the caller, so read flags
        // set later show up there too.
        groups.putAll(data);
        keys.addAll(data.keySet());
        notifyDataSetChanged();
    }

    public void removeGroup(String key) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            keys.remove(index);
            groups.remove(key);
            // The index is taken before removal. For example, removing the third of five groups
            // notifies position 2, and the rows below move up.
            notifyItemRemoved(index);
        }
    }

    public void markGroupRead(List<SmsBean> group) {
        if (group == null) {
            return;
        }
        for (SmsBean sms : group) {
            sms.read = true;
        }
        // Everything is refreshed because the group's position is not looked up.
        notifyDataSetChanged();
    }

    @Override
    public SmsGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmsGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sms_group, parent, false));
    }

    @Override
    public void onBindViewHolder(SmsGroupViewHolder holder, int position) {
        String key = keys.get(position);
        ArrayList<SmsBean> group = groups.get(key);
        // Each group must hold at least one message, and element 0 is shown as the latest.
        SmsBean latest = group.get(0);
        boolean unread = false;
        for (SmsBean sms : group) {
            // A group shows the dot if any message is unread. For example, read flags true, false,
            // true give unread = true.
            unread |= !sms.read;
        }
        holder.itemView.setTag(key);
        holder.mobileView.setText(latest.mobile);
        holder.contentView.setText(latest.content);
        holder.dateView.setText(latest.formatDate);
        holder.unreadView.setVisibility(unread ? View.VISIBLE : View.GONE);
        // Listeners are set again on each bind, so a recycled row acts on the group it currently
        // shows.
        holder.itemView.findViewById(R.id.sms_row).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder);
            }
        });
        holder.deleteView.setOnClickListener(v -> activity.deleteSms(group));
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }
}
