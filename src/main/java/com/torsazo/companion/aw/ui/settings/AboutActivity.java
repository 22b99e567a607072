/*
 * Shows the about screen, titled with the about string, with the app's version name filled into
 * the version_des text.
 */
package com.torsazo.companion.aw.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torsazo.android.common.utils.AppUtils;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.base.ui.BaseActivity;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseActivity {

    /**
     * Starts the about screen from the given context with an explicit intent.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.settings_about);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version_des,
                AppUtils.getVersionName()));
    }
}
