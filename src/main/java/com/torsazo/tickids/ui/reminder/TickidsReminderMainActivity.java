/*
 * Entry screen with no layout of its own. It saves the kids id from the "params" extra to
 * preferences, fetches that child's reminders and, on success, opens TickidsReminderListActivity
 * with the serialized response, then closes itself. A failed fetch is logged and also closes the
 * activity.
 */
package com.torsazo.tickids.ui.reminder;

import android.os.Bundle;

import com.torsazo.be.nezha.ReminderProto;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import app.core.AppContext;
import rx.subscriptions.CompositeSubscription;
import rx.Subscription;
import rx.schedulers.Schedulers;
import androidx.appcompat.app.AppCompatActivity;
import app.core.Logger;
import app.core.PrefsHelper;
import app.core.ReminderApi;

public class TickidsReminderMainActivity extends AppCompatActivity {
    public CompositeSubscription disposables;
    public String kidsId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeSubscription();
        if (getIntent() != null) {
            kidsId = getIntent().getStringExtra("params");
        }
        // Written under the same "kidsid" preferences key that the list activity reads, and before
        // that activity is started. The value is whatever kidsId holds, which is null when the
        // extra is absent.
        PrefsHelper.putString(AppContext.get(), "kidsid", "kidsid_key", kidsId);
        Subscription disposable = ReminderApi.get().fetch(kidsId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> openReminderList(resp), e -> {
                    Logger.error("TickidsMain", e.getMessage());
                    finish();
                });
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        // In RxJava 1, unsubscribe (unlike clear) also makes the composite unsubscribe anything
        // added later, and nothing is added after this point because the activity is ending.
        disposables.unsubscribe();
        super.onDestroy();
    }


    public final void openReminderList(ReminderProto.ReminderResp resp) {
        List<ReminderProto.Reminder> reminders = new ArrayList<>();
        for (int i = 0; i < resp.getReminderList().size(); i++) {
            if (!resp.getReminderList().get(i).getChecked()) reminders.add(resp.getReminderList().get(i));
        }
        // Jump to reminder list.
        startActivity(TickidsReminderListActivity.createIntent(this, resp.toByteArray()));
        finish();
    }

}
