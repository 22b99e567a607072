/*
 * Wraps a single numeric EditText, built in code and added as the first child, that accepts at
 * most CODE_LENGTH characters. A TextWatcher checks the length after each edit and passes the full
 * text to the listener whenever it is exactly CODE_LENGTH. clear() empties the field so a new code
 * can be typed.
 */
package com.torsazo.assistant.account.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Field for a verify code of {@link #CODE_LENGTH} digits (its first child is the EditText); the
 * listener hears the code as soon as the last digit is typed.
 */
public class VerifyCodeView extends LinearLayout {

    public static final int CODE_LENGTH = 6;

    public interface OnInputCompleteListener {
        void onInputComplete(String code);
    }

    public final EditText editText;
    public OnInputCompleteListener listener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter rejects input past six characters, so the text never grows beyond
        // CODE_LENGTH and the equality check below is the only completion case.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(CODE_LENGTH)});
        // Letter spacing is set in ems, so the digits sit half a character width apart.
        editText.setLetterSpacing(0.5f);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires each time the length becomes six, not only once; deleting the last
                // digit and typing it again calls the listener again. Setting a listener after the
                // sixth digit has already been typed does not replay the code.
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * The empty text reaches afterTextChanged with length 0, so clearing never calls the listener.
     */
    public void clear() {
        editText.setText("");
    }
}
