package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the SMS list: one sender with the latest message, its time and an unread dot. The
 * row's tag is the group key (the sender's number).
 */
public class SmsGroupViewHolder extends RecyclerView.ViewHolder {
    public final TextView mobileView;
    public final TextView contentView;
    public final TextView dateView;
    public final View unreadView;
    public final View deleteView;

    public SmsGroupViewHolder(View itemView) {
        super(itemView);
        mobileView = itemView.findViewById(R.id.sms_mobile);
        contentView = itemView.findViewById(R.id.sms_content);
        dateView = itemView.findViewById(R.id.sms_date);
        unreadView = itemView.findViewById(R.id.sms_unread);
        deleteView = itemView.findViewById(R.id.sms_delete);
    }
}
