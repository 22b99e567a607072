/*
 * Shows one list of SmsBean as rows of message text over its preformatted date, reusing the
 * contact row layout.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.data.bean.SmsBean;

import java.util.List;

/**
 * The messages of one sender: text and time.
 */
public class SmsDetailAdapter extends RecyclerView.Adapter<SmsDetailAdapter.Holder> {
    public final Context context;
    /**
     * The caller's list is kept by reference and not copied, so a caller that changes it must also
     * notify this adapter.
     */
    public final List<SmsBean> smsList;

    public SmsDetailAdapter(Context context, List<SmsBean> smsList) {
        this.context = context;
        this.smsList = smsList;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title);
            subtitle = itemView.findViewById(R.id.item_subtitle);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context. attachToRoot is false because RecyclerView adds the
        // row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_tickids_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SmsBean sms = smsList.get(position);
        holder.title.setText(sms.content);
        // The date is shown exactly as formatDate holds it, and no formatting happens here.
        holder.subtitle.setText(sms.formatDate);
    }

    @Override
    public int getItemCount() {
        return smsList.size();
    }
}
