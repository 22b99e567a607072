package app.core;

import android.view.View;

/**
 * A click listener that hands the click on as onViewClick.
 */
public abstract class ViewCallback implements View.OnClickListener {
    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
}
