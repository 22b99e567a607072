/*
 * Reads the serialized BindData of the watch just bound from the intent, collects a nickname and
 * phone, and sends them as the kid's KidsData under that binding's kids id. A missing or
 * unparsable extra ends the screen at once. A saved profile notifies SessionManager with true and
 * finishes.
 */
package com.torsazo.tickids.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.proto.NezhaKidsProto;

import app.core.BaseActivity;
import app.core.NezhaClient;
import app.core.R;
import app.core.SessionManager;

/**
 * After the admin binds a watch: the kid's profile (nickname, phone of the watch) for the watch
 * just bound ("bind_data"). Saving sends it to the server and ends the binding flow.
 */
public class InputKidsMessageActivity extends BaseActivity {
    public NezhaBindProto.BindData bindData;
    public EditText nicknameInput;
    public EditText phoneInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_kids_message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.input_kids_message_title);
        try {
            // getByteArrayExtra gives null when "bind_data" is absent, and parsing null throws
            // NullPointerException, hence both catches. The return skips the view setup, so save
            // can never run without bindData.
            bindData = NezhaBindProto.BindData.parseFrom(getIntent().getByteArrayExtra("bind_data"));
        } catch (InvalidProtocolBufferException | NullPointerException e) {
            finish();
            return;
        }
        nicknameInput = findViewById(R.id.kids_nickname);
        phoneInput = findViewById(R.id.kids_phone);
        findViewById(R.id.kids_save).setOnClickListener(v -> save());
    }

    public final void save() {
        String nickname = nicknameInput.getText().toString().trim();
        // Only the nickname is required; an empty phone is sent as an empty string.
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this, R.string.member_input_needed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Kids id and device id both come from the binding, so the profile lands on the watch that
        // was just bound.
        NezhaKidsProto.KidsData data = NezhaKidsProto.KidsData.newBuilder().setKidsId(bindData.getKidsId())
                .setDeviceId(bindData.getDeviceId()).setNickname(nickname)
                .setPhone(phoneInput.getText().toString().trim()).build();
        showLoading();
        NezhaClient.getInstance().updateKidsData(bindData.getKidsId(), data).subscribe(resp -> {
            hideLoading();
            // Success needs a non-null response with error code 0. Otherwise the screen stays open
            // for another try.
            if (resp != null && resp.getErrCode() == 0) {
                SessionManager.getInstance().notifyStateChanged(true);
                finish();
            } else {
                Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        }, e -> {
            hideLoading();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        });
    }
}
