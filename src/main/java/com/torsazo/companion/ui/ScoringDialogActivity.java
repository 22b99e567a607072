/*
 * Shows the rating prompt as a dialog over its own activity and closes the activity once the user
 * picks a button or cancels. ScoringManager is told when the prompt is shown and, through "rate"
 * or "never", that it is done; "later" and cancelling only close the activity.
 */
package com.torsazo.companion.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;

import scoring.ScoringManager;

/**
 * The rating prompt: "rate" opens the app's page in the store (the phone's market app at home,
 * the Play Store page abroad), "later" asks again after an interval, "never" stops asking.
 */
public class ScoringDialogActivity extends AppCompatActivity {
    public static final String EXTRA_DOMESTIC = "domestic";

    /**
     * FLAG_ACTIVITY_NEW_TASK is always added, so a service or the application context can also
     * start the prompt.
     */
    public static void start(Context context, boolean domestic) {
        Intent intent = new Intent(context, ScoringDialogActivity.class);
        intent.putExtra(EXTRA_DOMESTIC, domestic);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported before the dialog is built, so the showing counts even if the user leaves
        // without choosing.
        ScoringManager.getInstance().onShown();
        new AlertDialog.Builder(this)
                .setTitle(R.string.scoring_title)
                .setMessage(R.string.scoring_message)
                .setPositiveButton(R.string.scoring_rate, (d, w) -> rate())
                .setNeutralButton(R.string.scoring_later, (d, w) -> finish())
                .setNegativeButton(R.string.scoring_never, (d, w) -> {
                    ScoringManager.getInstance().setDone();
                    finish();
                })
                .setOnCancelListener(d -> finish())
                .show();
    }

    private void rate() {
        ScoringManager.getInstance().setDone();
        // Without the extra, the market: link is used.
        boolean domestic = getIntent().getBooleanExtra(EXTRA_DOMESTIC, true);
        Uri uri = Uri.parse(domestic ? "market://details?id=" + getPackageName()
                : "https://play.google.com/store/apps/details?id=" + getPackageName());
        // If no app handles the link, the exception is swallowed and the prompt still closes as
        // done, since setDone already ran.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
            // no store app on this phone
        }
        finish();
    }
}
