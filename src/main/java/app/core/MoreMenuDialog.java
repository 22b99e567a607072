package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.torsazo.companion.R;

/**
 * The "more" sheet of a recording: copy its text, rename it, delete it, or cancel. Each choice
 * closes the sheet and goes to the listener.
 */
public class MoreMenuDialog extends Dialog {

    public interface OnMenuItemListener {
        void onCopyText();

        void onRename();

        void onDelete();
    }

    public MoreMenuDialog(Context context, OnMenuItemListener listener) {
        super(context);
        setContentView(R.layout.dialog_record_more_menu);
        findViewById(R.id.tv_copy).setOnClickListener(v -> {
            dismiss();
            listener.onCopyText();
        });
        findViewById(R.id.tv_rename).setOnClickListener(v -> {
            dismiss();
            listener.onRename();
        });
        findViewById(R.id.tv_delete).setOnClickListener(v -> {
            dismiss();
            listener.onDelete();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
