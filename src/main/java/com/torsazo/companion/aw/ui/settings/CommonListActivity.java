/*
 * Opens a list page whose only work here is choosing its title from the "type" extra.
 */
package com.torsazo.companion.aw.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;

/**
 * The account tab's list pages: 0 FAQ, 1 feedback, 2 about.
 */
public class CommonListActivity extends AppCompatActivity {

    public static final String EXTRA_TYPE = "type";

    /**
     * type is 0 for FAQ, 1 for feedback, 2 for about.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, CommonListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] titles = {R.string.common_list_faq, R.string.common_list_feedback, R.string.common_list_about};
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // A missing or out-of-range type falls back to 0, e.g. type 5 or -1 shows the FAQ title.
        setTitle(titles[type >= 0 && type < titles.length ? type : 0]);
    }
}
