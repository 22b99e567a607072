package app.core;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.torsazo.companion.R;

/**
 * Asks for a new name of a recording; a blank name is not accepted. The listener gets the name
 * (trimmed) on confirm.
 */
public class RenameDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(String name);
    }

    private OnConfirmListener listener;

    public RenameDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_record_rename);
        EditText nameInput = findViewById(R.id.et_name);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String name = nameInput.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && listener != null) {
                listener.onConfirm(name);
            }
        });
    }

    public RenameDialog setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public RenameDialog setOnRenameListener(OnConfirmListener listener) {
        return setOnConfirmListener(listener);
    }
}
