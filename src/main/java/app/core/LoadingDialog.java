/*
 * Builds its whole view in code: a centred vertical layout holding a spinner and a message text,
 * on a translucent black panel inside a transparent window. The constructor creates messageView
 * before it calls setMessage, because setMessage writes to that view and sets its visibility.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and an optional message, shown while work runs.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 20 dp to pixels for this display; at density 2 that is 40 pixels of padding on
        // each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        // Alpha 0xCC (204 of 255) makes the panel about 80% opaque black.
        content.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView);
        setMessage(message);
        setContentView(content);
        // A touch outside the panel does not close the dialog.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // With a transparent window background, only the dark panel shows, not the theme's
            // dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** The text under the spinner; hidden when empty. */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // TextUtils.isEmpty is true for both null and a zero-length text. GONE takes the view out
        // of the layout, so the spinner stays centred on its own.
        messageView.setVisibility(TextUtils.isEmpty(message) ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
