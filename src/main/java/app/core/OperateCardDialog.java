/*
 * Progress dialog for a bank card operation that neither back nor an outside touch can dismiss,
 * showing a formatted percentage message.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.torsazo.companion.R;

public class OperateCardDialog extends Dialog {

    public TextView progressText;

    public OperateCardDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.dialog_bank_card_operate);
        progressText = findViewById(R.id.progress_tv);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void updateProgress(int percent, boolean isDelete) {
        // isDelete picks the deleting or downloading message, and percent fills its format
        // argument, e.g. 40 is inserted into the chosen text.
        int resId = isDelete ? R.string.ticpay_deleting_bank_card : R.string.ticpay_downloading_bank_card;
        String progress = getContext().getString(resId, percent);
        progressText.setText(progress);
    }
}
