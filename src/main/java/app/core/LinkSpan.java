package app.core;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Marks a part of a dialog message as a link (underlined); the dialog's own buttons act on it.
 */
public class LinkSpan extends ClickableSpan {
    public final String text;
    public final Activity activity;

    public LinkSpan(String text, Activity activity) {
        this.text = text;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }
}
