/*
 * initView sets up the toolbar and fills the title and the text field from the intent extras. The
 * Save label calls save, which is the only place a result is set.
 */
package com.torsazo.companion.aw.ui.common;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torsazo.companion.aw.R;

import app.core.TrackedActivity;

/**
 * Edits one line of text: the title comes in "page_title", the text in "input_text"; Save returns
 * RESULT_OK with the trimmed text in "input_text" (an empty text cannot be saved).
 */
public class InputActivity extends TrackedActivity {
    public Toolbar mToolbar;
    public TextView mTitleTv;
    public TextView mSaveTv;
    public EditText mInputEt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_input;
    }

    @Override
    public String getModule() {
        return "smarthome";
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mTitleTv = findViewById(R.id.tv_toolbar_title);
        mSaveTv = findViewById(R.id.tv_toolbar_save);
        mInputEt = findViewById(R.id.et_input);
        setupToolbar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setupBackButton(mToolbar);
        mTitleTv.setText(getIntent().getStringExtra("page_title"));
        String text = getIntent().getStringExtra("input_text");
        mInputEt.setText(text);
        // Puts the cursor after the preset text; a missing extra leaves the field empty, so the
        // cursor goes to position 0.
        mInputEt.setSelection(mInputEt.getText().length());
        mSaveTv.setText(R.string.save);
        mSaveTv.setOnClickListener(v -> save());
    }

    public final void save() {
        // Trimming first means whitespace alone counts as empty: for "   " save returns without a
        // result and the screen stays open.
        String text = mInputEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Leaving by Back sets no result here, so the caller gets RESULT_CANCELED.
        setResult(RESULT_OK, new Intent().putExtra("input_text", text));
        finish();
    }
}
