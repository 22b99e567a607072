/*
 * Lists the family relations from resources. Tapping one opens phone-number entry with the bind
 * code and that relation's name. While open, the screen observes the session manager and closes
 * itself when told true, unless it is already finishing.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Observable;
import java.util.Observer;

import app.core.BaseActivity;
import app.core.R;
import app.core.SessionManager;

/**
 * Binding a watch: the user says who they are to the kid (the name the watch shows for them),
 * then enters their phone number. Carries the bind code ("code") on.
 */
public class ChooseFamilyMemberActivity extends BaseActivity implements Observer {
    public String code;
    public ListView relations;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_family_member;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_family_member_title);
        code = getIntent().getStringExtra("code");
        String[] names = getResources().getStringArray(R.array.family_relations);
        relations = findViewById(R.id.family_relations);
        relations.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        relations.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, AddPhoneNumberActivity.class).putExtra("code", code).putExtra("name", names[position])));
        // Removed again in onDestroy, so the shared manager keeps no reference once the screen is
        // gone.
        SessionManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        SessionManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any other argument, including null or false, is ignored.
        if (Boolean.TRUE.equals(arg) && !isFinishing()) {
            finish();
        }
    }
}
