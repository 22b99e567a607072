package app.core;

import android.content.Context;

/**
 * Makes a LoadingDialog with the spinner only; create and build are the same.
 */
public class LoadingDialogBuilder {
    public LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog build(Context context) {
        return create(context);
    }
}
