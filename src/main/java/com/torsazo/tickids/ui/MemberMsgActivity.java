/*
 * Fills a name and phone form from a serialized FamilyMember or Contact in the intent, or leaves
 * it blank for a new entry, then picks one of three server calls on save. The addFamily flag
 * decides the title, which call a new entry uses, and which part of the address book the
 * DealWithEvent from onSaved asks to reload. deviceInfo from "params" supplies the kid's id for
 * new entries.
 */
package com.torsazo.tickids.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.McloudContactProto;

import app.core.BaseActivity;
import app.core.DealWithEvent;
import app.core.NezhaClient;
import app.core.R;
import app.core.SessionManager;
import app.core.UserSession;
import rx.Observable;

/**
 * Adds or edits one entry of the watch's address book: a family member ("member", or a new one
 * when "isAddFamily") or a contact ("contact", or a new one). Saving sends it to the server and
 * tells the address book to reload.
 */
public class MemberMsgActivity extends BaseActivity {
    public DeviceInfo deviceInfo;
    public FamilyProto.FamilyMember member;
    public McloudContactProto.Contact contact;
    public boolean addFamily;
    public EditText nameInput;
    public EditText phoneInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only read when creating a new member or contact, so edits of an existing entry do not
        // depend on it.
        deviceInfo = getIntent().getParcelableExtra("params");
        addFamily = getIntent().getBooleanExtra("isAddFamily", false);
        try {
            byte[] memberBytes = getIntent().getByteArrayExtra("member");
            if (memberBytes != null) {
                member = FamilyProto.FamilyMember.parseFrom(memberBytes);
                // An existing member is always a family entry, whatever "isAddFamily" said, so the
                // title and the reload event match it.
                addFamily = true;
            }
            byte[] contactBytes = getIntent().getByteArrayExtra("contact");
            if (contactBytes != null) {
                contact = McloudContactProto.Contact.parseFrom(contactBytes);
            }
        } catch (InvalidProtocolBufferException e) {
            finish();
            return;
        }
        setTitle(addFamily ? R.string.address_add_family : R.string.address_add_contact);
        nameInput = findViewById(R.id.member_name);
        phoneInput = findViewById(R.id.member_phone);
        // When both extras are given, the member wins the prefill and also the save branch below.
        if (member != null) {
            nameInput.setText(member.getNickname());
            phoneInput.setText(member.getPhone());
        } else if (contact != null) {
            nameInput.setText(contact.getName());
            phoneInput.setText(contact.getPhone());
        }
        findViewById(R.id.member_save).setOnClickListener(v -> save());
    }

    public final void save() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        // Both fields are required, and whitespace alone counts as empty after trim.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.member_input_needed, Toast.LENGTH_SHORT).show();
            return;
        }
        String token = UserSession.getToken();
        NezhaClient client = NezhaClient.getInstance();
        Observable<?> request;
        // Editing a member: toBuilder keeps all its other fields and only the nickname and phone
        // change.
        if (member != null) {
            request = client.updateFamilyMember(token, member.toBuilder().setNickname(name).setPhone(phone).build());
        } else if (addFamily) {
            request = client.addFamilyMember(token, FamilyProto.FamilyMember.newBuilder()
                    .setKidsId(deviceInfo.kidsId).setNickname(name).setPhone(phone).build());
        } else {
            // On the contact path, an existing contact keeps its other fields through toBuilder,
            // while a new one starts with only the kid's id. Both go through updateContact.
            McloudContactProto.Contact.Builder builder = contact == null
                    ? McloudContactProto.Contact.newBuilder().setKidsId(deviceInfo.kidsId) : contact.toBuilder();
            request = client.updateContact(token, builder.setName(name).setPhone(phone).build());
        }
        showLoading();
        // onSaved runs for whatever response the request emits. Only an error signal shows
        // save_failed and keeps the screen open.
        request.subscribe(resp -> onSaved(), e -> {
            hideLoading();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        });
    }

    private void onSaved() {
        hideLoading();
        DealWithEvent event = new DealWithEvent();
        event.updateFamily = addFamily;
        // The two flags are opposites, so exactly one list reloads: family for a member, contacts
        // otherwise.
        event.updateConncet = !addFamily;
        SessionManager.getInstance().notifyStateChanged(event);
        finish();
    }
}
