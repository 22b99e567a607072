package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

/**
 * The dialogs of the binding flow: a title, a message (with an optional link and a second line)
 * and up to three buttons. The primary (positive) and secondary (neutral) buttons call back;
 * the negative one only closes. Texts set after show() take effect at once, refresh() applies the
 * message parts and the button colour.
 */
public class BindDialog extends AlertDialog {
    public Callback callback;
    public CharSequence message = "";
    public CharSequence subMessage;
    public int buttonColor;

    public interface Callback {
        void onPrimaryClick();

        void onSecondaryClick();
    }

    public BindDialog(Context context) {
        super(context);
        setMessage(" ");
        setButton(BUTTON_POSITIVE, " ", (d, w) -> {
            if (callback != null) {
                callback.onPrimaryClick();
            }
        });
        setButton(BUTTON_NEUTRAL, " ", (d, w) -> {
            if (callback != null) {
                callback.onSecondaryClick();
            }
        });
        setButton(BUTTON_NEGATIVE, " ", (d, w) -> dismiss());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    @Override
    public void setMessage(CharSequence text) {
        message = text == null ? "" : text;
        super.setMessage(message);
    }

    public void setSpannableMessage(CharSequence text) {
        setMessage(text);
    }

    public void setSubMessage(CharSequence text) {
        subMessage = text;
    }

    public void setPositiveTextRes(int resId) {
        setButtonText(BUTTON_POSITIVE, resId);
    }

    public void setNeutralTextRes(int resId) {
        setButtonText(BUTTON_NEUTRAL, resId);
    }

    public void setNegativeTextRes(int resId) {
        setButtonText(BUTTON_NEGATIVE, resId);
    }

    private void setButtonText(int which, int resId) {
        Button button = getButton(which);
        if (button != null) {
            button.setText(resId);
        }
    }

    public void setButtonColor(int color) {
        buttonColor = color;
    }

    /** Shows the message with its second line, makes links clickable and colours the buttons. */
    public void refresh() {
        SpannableStringBuilder text = new SpannableStringBuilder(message);
        if (subMessage != null) {
            text.append("\n\n").append(subMessage);
        }
        super.setMessage(text);
        TextView messageView = findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (buttonColor != 0) {
            for (int which : new int[]{BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE}) {
                if (getButton(which) != null) {
                    getButton(which).setTextColor(buttonColor);
                }
            }
        }
    }

    /** Hides the buttons left without text. */
    public void resetLayout() {
        for (int which : new int[]{BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE}) {
            Button button = getButton(which);
            if (button != null && button.getText().toString().trim().isEmpty()) {
                button.setVisibility(android.view.View.GONE);
            }
        }
    }

    /** The dialog closes only through its buttons. */
    public void resetState() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
