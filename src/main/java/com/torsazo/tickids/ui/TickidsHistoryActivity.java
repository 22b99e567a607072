/*
 * Shows up to three bind records, delivered as a sticky BindRecordsEvent, each with its nickname,
 * avatar and last-update date, and opens a recovery data list for the record that is tapped.
 * initView binds every view, reads the code extra and then registers with SessionManager and
 * EventBus. EventBus hands a stored sticky event to a subscriber inside register, so
 * getRecoveryHistoryEvent can run during initView, and the views must already be bound by then.
 * onDestroy undoes both registrations and clears the sticky events.
 */
package com.torsazo.tickids.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import app.core.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import app.core.SessionManager;
import com.bumptech.glide.Glide;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.BindRecordsEvent;
import app.core.ResStrings;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class TickidsHistoryActivity extends BaseActivity implements Observer {
    public TextView firstRecordView;
    public TextView secondRecordView;
    public TextView thirdRecordView;

    public TextView firstNicknameText;
    public TextView firstUpdatedAtText;
    public CircleImageView firstAvatarImage;

    public TextView secondNicknameText;
    public TextView secondUpdatedAtText;
    public CircleImageView secondAvatarImage;

    public TextView thirdNicknameText;
    public TextView thirdUpdatedAtText;
    public CircleImageView thirdAvatarImage;

    public TextView addMemberButton;

    public Group firstRecordGroup;
    public Group secondRecordGroup;
    public Group thirdRecordGroup;

    public TextView recordCountText;
    /**
     * Read from the launching intent's "code" extra and passed on unchanged to every screen
     * started from here.
     */
    public String code;

    /**
     * Latest record list from the event, or null until one arrives. The click handlers read it at
     * tap time, so they use whatever list was delivered last.
     */
    public NezhaBindProto.BindRecords bindRecords;

    /**
     * Opens the recovery list for the record at index 0, with its nickname, update time and kidsId
     * as extras beside the code. The count check guards against a later event that carries fewer
     * records than when the listener was attached.
     */
    private void onFirstRecordClick(View view) {
        if (bindRecords != null && bindRecords.getRecordsCount() > 0) {
            Intent intent = new Intent(this, RecoveryDataListActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("name", bindRecords.getRecords(0).getNickname());
            intent.putExtra("time", bindRecords.getRecords(0).getUpdatedAt());
            intent.putExtra("kidsId", bindRecords.getRecords(0).getKidsId());
            startActivity(intent);
        }
    }

    /**
     * Same as the first-slot handler but for index 1, so it needs at least two records.
     */
    private void onSecondRecordClick(View view) {
        if (bindRecords != null && bindRecords.getRecordsCount() > 1) {
            Intent intent = new Intent(this, RecoveryDataListActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("name", bindRecords.getRecords(1).getNickname());
            intent.putExtra("time", bindRecords.getRecords(1).getUpdatedAt());
            intent.putExtra("kidsId", bindRecords.getRecords(1).getKidsId());
            startActivity(intent);
        }
    }

    /**
     * Same as the first-slot handler but for index 2, so it needs at least three records.
     */
    private void onThirdRecordClick(View view) {
        if (bindRecords != null && bindRecords.getRecordsCount() > 2) {
            Intent intent = new Intent(this, RecoveryDataListActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("name", bindRecords.getRecords(2).getNickname());
            intent.putExtra("time", bindRecords.getRecords(2).getUpdatedAt());
            intent.putExtra("kidsId", bindRecords.getRecords(2).getKidsId());
            startActivity(intent);
        }
    }

    private void onAddMemberClick(View view) {
        //点击添加成员时 启动的是添加成员页面；
        Intent intent = new Intent(this, ChooseFamilyMemberActivity.class);
        intent.putExtra("code", code);
        startActivity(intent);
        // Closes this list after starting the member picker, so going back from the picker does
        // not return to it.
        finish();
    }

    /**
     * Treats the value as epoch milliseconds and formats it as year-month-day in the device's
     * default time zone; for example 0 gives 1970-01-01 where that zone is UTC. A new formatter is
     * built on each call, so no formatter instance is shared between calls.
     */
    @SuppressLint("SimpleDateFormat")
    public final String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.M;
    }

    /**
     * Runs on the main thread for each BindRecordsEvent, including one posted before this screen
     * registered, because the subscription is sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRecoveryHistoryEvent(BindRecordsEvent recoveryBindEvent) {
        bindRecords = recoveryBindEvent.bindRecords;
        if (recordCountText != null && bindRecords != null)
            recordCountText.setText(getString(ResStrings.L2, bindRecords.getRecordsCount()));
        firstRecordGroup.setVisibility(View.GONE);
        secondRecordGroup.setVisibility(View.GONE);
        thirdRecordGroup.setVisibility(View.GONE);
        // A null list leaves all three groups hidden, and so does an empty list, because the loop
        // below never runs.
        if (bindRecords == null) return;
        int position = 0;
        for (NezhaBindProto.BindRecord e : bindRecords.getRecordsList()) {
            // The first record hides the second and third slots, so an earlier, longer list leaves
            // no stale rows. With an empty list nothing here runs and the groups stay hidden as
            // set above.
            if (position == 0) {
                firstRecordGroup.setVisibility(View.VISIBLE);
                secondRecordGroup.setVisibility(View.GONE);
                thirdRecordGroup.setVisibility(View.GONE);
                firstNicknameText.setText(getString(ResStrings.K2, e.getNickname()));
                Glide.with(this).load(e.getAvatar()).into(firstAvatarImage);
                firstUpdatedAtText.setText(getString(ResStrings.M2, formatDate(e.getUpdatedAt())));
                // A click listener is attached only to a slot that has been filled, so a slot that
                // never held a record has no listener.
                firstRecordView.setOnClickListener(view -> onFirstRecordClick(view));
            } else if (position == 1) {
                secondRecordGroup.setVisibility(View.VISIBLE);
                thirdRecordGroup.setVisibility(View.GONE);
                secondNicknameText.setText(getString(ResStrings.K2, e.getNickname()));
                secondUpdatedAtText.setText(getString(ResStrings.M2, formatDate(e.getUpdatedAt())));
                Glide.with(this).load(e.getAvatar()).into(secondAvatarImage);
                secondRecordView.setOnClickListener(view -> onSecondRecordClick(view));
            } else if (position == 2) {
                thirdRecordGroup.setVisibility(View.VISIBLE);
                thirdNicknameText.setText(getString(ResStrings.K2, e.getNickname()));
                Glide.with(this).load(e.getAvatar()).into(thirdAvatarImage);
                thirdUpdatedAtText.setText(getString(ResStrings.M2, formatDate(e.getUpdatedAt())));
                thirdRecordView.setOnClickListener(view -> onThirdRecordClick(view));
            }
            // Records after index 2 match no branch and only advance the counter, so they are
            // counted but not shown.
            position++;
        }
    }

    public final void initView() {
        firstRecordView = findViewById(IdRes.s2);
        secondRecordView = findViewById(IdRes.u2);
        thirdRecordView = findViewById(IdRes.t2);
        firstNicknameText = findViewById(IdRes.f1);
        firstUpdatedAtText = findViewById(IdRes.i1);
        secondNicknameText = findViewById(IdRes.h1);
        secondUpdatedAtText = findViewById(IdRes.k1);
        thirdNicknameText = findViewById(IdRes.g1);
        thirdUpdatedAtText = findViewById(IdRes.j1);
        firstAvatarImage = findViewById(IdRes.b1);
        secondAvatarImage = findViewById(IdRes.d1);
        thirdAvatarImage = findViewById(IdRes.c1);
        addMemberButton = findViewById(IdRes.B5);
        firstRecordGroup = findViewById(IdRes.A2);
        secondRecordGroup = findViewById(IdRes.C2);
        thirdRecordGroup = findViewById(IdRes.B2);
        recordCountText = findViewById(IdRes.M2);
        code = getIntent().getStringExtra("code");
        // Both registrations come after every findViewById above, because a stored sticky event is
        // delivered inside register and the handler uses the groups without null checks.
        SessionManager.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
        addMemberButton.setOnClickListener(view -> onAddMemberClick(view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeAllStickyEvents clears every sticky event on the default bus, not only
        // BindRecordsEvent, so a later sticky subscriber gets none of the events stored before
        // this point.
        SessionManager.getInstance().deleteObserver(this);
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void update(Observable o, Object obj) {
        // A SessionManager notification carrying Boolean true closes this screen; any other value,
        // including false or null, is ignored.
        if (obj instanceof Boolean && (Boolean) obj) finish();
    }
}
