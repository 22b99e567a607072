/*
 * Shows the name and date of a former binding from the intent, asks the bind view model what the
 * cloud kept for that kid, and offers to bind the watch again. Both observers are registered
 * before restoreData runs and before the button can call bindKids. A successful bind sends the
 * local "action.BIND_KIDS_WATCH" broadcast, notifies SessionManager and finishes.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.BaseActivity;
import app.core.NezhaBindViewModel;
import app.core.R;
import app.core.SessionManager;
import app.core.ViewModelProviderFactory;

/**
 * One earlier binding of the scanned watch ("name", "time", "kidsId"): shows what the cloud kept
 * of it and binds the watch again with that kid's data restored.
 */
public class RecoveryDataListActivity extends BaseActivity {
    /**
     * The scanned code, passed to bindKids together with kidsId.
     */
    public String code;
    public String kidsId;
    public NezhaBindViewModel viewModel;
    public TextView summaryView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recovery_data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.recovery_title);
        code = getIntent().getStringExtra("code");
        kidsId = getIntent().getStringExtra("kidsId");
        ((TextView) findViewById(R.id.recovery_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.recovery_time)).setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(getIntent().getLongExtra("time", 0))));
        summaryView = findViewById(R.id.recovery_summary);
        viewModel = ViewModelProviderFactory.of(this).get(NezhaBindViewModel.class);
        viewModel.getRestoreDataResult().observe(this, result -> {
            // The summary stays unset unless the fetch succeeded and carried data. It then shows
            // the contact, reminder and safe-area counts.
            if (result.first && result.second != null) {
                summaryView.setText(getString(R.string.recovery_summary, result.second.getContactCount(),
                        result.second.getReminderCount(), result.second.getSafeAreaCount()));
            }
        });
        viewModel.getBindMessageResult().observe(this, result -> {
            hideLoading();
            // Failure shows the message from the result, or save_failed when that message is
            // empty. The loading shown by the button is hidden in both cases.
            if (result.first) {
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("action.BIND_KIDS_WATCH"));
                SessionManager.getInstance().notifyStateChanged(true);
                finish();
            } else {
                Toast.makeText(this, android.text.TextUtils.isEmpty(result.second) ? getString(R.string.save_failed)
                        : result.second, Toast.LENGTH_SHORT).show();
            }
        });
        // Fetched once on creation, only to fill the summary. Nothing is bound until the button is
        // pressed.
        viewModel.restoreData(kidsId);
        findViewById(R.id.recovery_restore).setOnClickListener(v -> {
            showLoading();
            viewModel.bindKids(code, kidsId);
        });
    }
}
