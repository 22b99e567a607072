/*
 * Edits an alarm's tag text, starting from the "params" extra and returning the new text to the
 * caller under the same key. A TextWatcher rebuilds the menu on every change, so the action item
 * is enabled and tinted only while the input is non-empty. Saving returns a result only when the
 * text differs from the original. Leaving by back or home with non-empty, changed text asks
 * through a dialog whether to save or discard.
 */
package com.torsazo.soltavo.wristband.ui.settings.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import app.core.BaseActivity;
import app.core.ColorResolver;
import app.core.Colors;
import app.core.ConfirmAlertDialog;
import app.core.Ids;
import app.core.Layouts;
import app.core.Menus;
import app.core.Strings;

public class AlarmTagActivity extends BaseActivity {

    public EditText tagInput;
    /**
     * May be null when no extra was passed. It is compared with the input to detect changes.
     */
    public String originalTag;

    public TextWatcher tagWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Makes onCreateOptionsMenu run again, so the action item's enabled state follows the
            // text.
            invalidateOptionsMenu();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_alarm_tag);
        setTitle(Strings.tag_title);
        tagInput = findViewById(Ids.tag_input);
        if (getIntent() != null) {
            originalTag = getIntent().getStringExtra("params");
            if (!TextUtils.isEmpty(originalTag)) {
                tagInput.setText(originalTag);
                // Moves the cursor to the end of the prefilled text.
                tagInput.setSelection(originalTag.length());
            }
        }

        // Added after the prefill, so setting the initial text does not trigger it.
        tagInput.addTextChangedListener(tagWatcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_action, menu);
        MenuItem item = menu.findItem(Ids.action_item);
        if (!TextUtils.isEmpty(tagInput.getText())) {
            tintMenuTitle(item, ColorResolver.getColor(this, Colors.menu_enabled));
            item.setEnabled(true);
        } else {
            tintMenuTitle(item, ColorResolver.getColor(this, Colors.menu_disabled));
            item.setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.action_item) {
            // TextUtils.equals compares contents, so an unchanged tag returns no result and the
            // caller keeps its text.
            if (!TextUtils.equals(tagInput.getText(), originalTag)) {
                setResultTag();
            }
            finish();
            return true;
        }

        // An empty input leaves without a dialog, as does text equal to the original.
        if (item.getItemId() == android.R.id.home
            && !TextUtils.isEmpty(tagInput.getText())
            && !TextUtils.equals(tagInput.getText(), originalTag)) {
            confirmDiscard();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(tagInput.getText())
            && !TextUtils.equals(tagInput.getText(), originalTag)) {
            confirmDiscard();
        } else {
            super.onBackPressed();
        }
    }

    public final void setResultTag() {
        Intent intent = new Intent();
        intent.putExtra("params", tagInput.getText().toString());
        setResult(Activity.RESULT_OK, intent);
    }

    public final void confirmDiscard() {
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(this);
        dialog.setMessage(getString(Strings.save_changes_prompt));
        dialog.setButtonTexts(getString(android.R.string.cancel), getString(Strings.save));
        dialog.setListener(new ConfirmAlertDialog.Listener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onSubmit() {
                dialog.dismiss();
                setResultTag();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Colours the whole title with a ForegroundColorSpan. A null item or an empty title is left
     * alone.
     */
    public static void tintMenuTitle(MenuItem item, int color) {
        if (item == null || TextUtils.isEmpty(item.getTitle())) {
            return;
        }
        SpannableString spannableTitle = new SpannableString(item.getTitle());
        spannableTitle.setSpan(new ForegroundColorSpan(color),
                0, spannableTitle.length(), 0);
        item.setTitle(spannableTitle);
    }
}
