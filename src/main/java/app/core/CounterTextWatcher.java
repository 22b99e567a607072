/*
 * TextWatcher that writes the text's current character count into counterView after every edit.
 */
package app.core;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows how many characters the text has.
 */
public class CounterTextWatcher implements TextWatcher {
    private final TextView counterView;

    public CounterTextWatcher(Context context, TextView counterView) {
        this.counterView = counterView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // length counts UTF-16 chars: "héllo" shows 5, while an emoji made of a surrogate pair
        // adds 2.
        counterView.setText(String.valueOf(s.length()));
    }
}
