/*
 * Shows the messages of one group, received as a parcelable list under "params", in a vertical
 * RecyclerView titled with the first message's mobile; on back it returns that mobile under "key"
 * with RESULT_OK so the caller can update that group's unread state.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.data.bean.SmsBean;

import java.util.ArrayList;

import app.core.BaseActivity;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.SmsDetailAdapter;

/**
 * 短信详情列表
 */
public class SmsDetailActivity extends BaseActivity {

    public SmsDetailAdapter adapter;

    public ArrayList<SmsBean> smsList;

    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_sms_detail;
    }

    public final void initView() {
        recyclerView = findViewById(IdRes.sms_detail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SmsDetailAdapter(this, smsList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The list is non-empty here because onCreate finishes the screen when it is null or
        // empty.
        intent.putExtra("key", smsList.get(0).mobile);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsList = getIntent().getParcelableArrayListExtra("params");

        // A missing or empty list closes the screen at once, so initView and the adapter are never
        // built.
        if (smsList == null || smsList.size() == 0) {
            finish();
        } else {
            setTitle(smsList.get(0).mobile);
            initView();
        }
    }
}
