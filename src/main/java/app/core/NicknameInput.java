package app.core;

import android.content.Context;
import android.text.InputFilter;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The one-line field of the nickname dialog.
 */
public class NicknameInput extends AppCompatEditText {

    public static final int MAX_LENGTH = 20;

    public NicknameInput(Context context) {
        super(context);
        setSingleLine(true);
        setHint(R.string.nickname);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_LENGTH)});
    }

    /** The typed name without surrounding blanks. */
    public String getNickName() {
        return getText() == null ? null : getText().toString().trim();
    }
}
