package app.core;

import android.os.Bundle;
import android.view.View;

/**
 * Base of the earbuds screens opened for one model: type is the model type (extra "type"), and
 * titleBar the toolbar of the layout, set up as the action bar with a back arrow.
 */
public abstract class BaseTicpodActivity extends HostActivity {

    public int type;

    public View titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        type = getTicpodType();
        super.onCreate(savedInstanceState);
        initToolbar();
        titleBar = toolbar;
    }
}
