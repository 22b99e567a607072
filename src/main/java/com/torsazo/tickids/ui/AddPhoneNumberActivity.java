/*
 * Lets the user enter a phone number and send it through PhoneViewModel.bindPhone, together with
 * the code and name extras from the launching intent. onCreate must run initUI before any menu
 * action, because initUI reads the extras, creates the view model and subscribes the two result
 * handlers that drive the rest of the flow. When a code extra is present, the page reports under
 * its own module and page name and opens a non-cancelable dialog at once. The save result and the
 * bind data arrive separately. onSaveResult reports failures in a dialog. onBindDataResult either
 * forwards an admin to InputKidsMessageActivity or shows a dialog that ends the page.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.torsazo.tickids.proto.NezhaBindProto;

import app.core.Analytics;
import app.core.ApiResult;
import app.core.BaseActivity;
import app.core.BindDialog;
import app.core.FeatureUtils;
import app.core.LinkSpan;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.PhoneViewModel;
import app.core.ResIds;
import app.core.ResLayouts;
import app.core.ResMenus;
import app.core.ResStrings;
import app.core.SessionManager;
import app.core.ViewModelProviderFactory;

public class AddPhoneNumberActivity extends BaseActivity {

    public EditText phoneInput;
    public PhoneViewModel viewModel;
    public BindDialog loadingDialog;
    /**
     * Code extra from the launching intent, which may be null. Whether it is empty decides the
     * module, the page name and whether initUI shows the startup dialog.
     */
    public String bindCode;
    public String bindName;

    @Override
    public int getLayoutId() {
        return ResLayouts.activity_add_phone_number;
    }

    @Override
    public String getModule() {
        // Until initUI has read the extra, bindCode is null and both overrides return the base
        // class values.
        return TextUtils.isEmpty(bindCode) ? super.getModule() : "tickidsband";
    }

    @Override
    public String getPageName() {
        return TextUtils.isEmpty(bindCode) ? super.getPageName() : "band_add_phone_number";
    }

    public final void initUI() {
        phoneInput = findViewById(ResIds.et_phone_number);
        bindCode = getIntent().getStringExtra("code");
        bindName = getIntent().getStringExtra("name");
        viewModel = ViewModelProviderFactory.of(this).get(PhoneViewModel.class);
        loadingDialog = new BindDialog(this);
        // Both result handlers are subscribed here, before the menu can send a request through
        // viewModel.bindPhone.
        viewModel.getBindResult().observe(this, this::onSaveResult);
        viewModel.getBindDataResult().observe(this, this::onBindDataResult);
        if (!TextUtils.isEmpty(bindCode)) {
            // With a code present, back and outside touches cannot close this dialog, so only its
            // buttons dismiss it.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            SpannableString spannableString =
                    new SpannableString(getString(ResStrings.dialog_notlost_message));
            // A single LinkSpan covers the whole message, from 0 to its length.
            // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start would take the span and
            // text appended at the end would not.
            spannableString
                    .setSpan(new LinkSpan(getString(ResStrings.dialog_notlost_message), this), 0,
                            getString(ResStrings.dialog_notlost_message).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            loadingDialog.setTitleRes(ResStrings.dialog_title);
            loadingDialog.setSpannableMessage(spannableString);
            loadingDialog.setSubMessage(getString(ResStrings.notlost_warning));

            loadingDialog.setCallback(new BindDialog.Callback() {
                @Override
                public void onPrimaryClick() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onSecondaryClick() {
                    // The secondary button abandons phone entry and leaves the page. The primary
                    // button only dismisses the dialog, so the user stays to type a number.
                    loadingDialog.dismiss();
                    finish();
                    SessionManager.getInstance().notifyStateChanged(true);
                }
            });
            loadingDialog.setPositiveTextRes(ResStrings.dialog_primary_btn);
            loadingDialog.setNegativeTextRes(ResStrings.cancel);
            loadingDialog.setNeutralTextRes(ResStrings.dialog_secondary_btn);
            loadingDialog.setButtonColor(0xFF0BC5B1);
            loadingDialog.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(ResStrings.add_family_member_title));
        initUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResMenus.menu_user_info_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewModel is created in initUI, which onCreate always runs, so it is set by the time the
        // activity is destroyed.
        viewModel.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResIds.action_edit) {
            if (FeatureUtils.isNetworkAvailable(this)) {
                // Loading is shown before the empty check, so the empty branch has to hide it
                // again. On the send branch, onSaveResult or onBindDataResult hides it.
                showLoading(getString(ResStrings.contact_dealing));
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    Toast.makeText(this, getString(ResStrings.toast_hint_phone),
                            Toast.LENGTH_SHORT).show();
                    hideLoading();
                } else {
                    viewModel.bindPhone(bindCode, bindName, phoneInput.getText().toString());
                }
            } else {
                // Without a network nothing is sent and no loading is shown. The item is still
                // reported as handled by returning true.
                Toast.makeText(this, ResStrings.network_error_retry, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * result.first tells success, and result.second carries the code and message used to pick the
     * failure dialog. Only failures open a dialog; a success is only logged here.
     */
    private void onSaveResult(Pair<Boolean, ApiResult> result) {
        hideLoading();
        if (!result.first) {
            BindDialog dialog = new BindDialog(this);
            dialog.setCallback(new BindDialog.Callback() {
                @Override
                public void onPrimaryClick() {
                    // Only for code 1006 does the primary button also notify SessionManager and
                    // broadcast the jump-to-device action before finishing. Any other code just
                    // finishes.
                    if (result.second.code == 1006) {
                        SessionManager.getInstance().notifyStateChanged(true);
                        LocalBroadcastManager.getInstance(AddPhoneNumberActivity.this )
                                .sendBroadcast(new Intent(
                                        "com.torsazo.baiding.action.JUMP_TO_DEVICE"));
                    }
                    finish();
                }

                @Override
                public void onSecondaryClick() {

                }
            });
            dialog.show();
            // Three cases: -1 logs "fail" with a failure title, 1006 logs "bound" with its own
            // title, and any other code logs "fail" and shows the server message instead of a
            // title.
            if (result.second.code == -1) {
                Analytics.getInstance()
                        .logResult(getModule(), "save", getPageName(), null, "fail");
                dialog.setTitleRes(ResStrings.action_failed);
            } else if (result.second.code == 1006) {
                Analytics.getInstance().logResult(getModule(), "save", getPageName(), null,
                        "bound");
                dialog.setTitleRes(ResStrings.bound_title);
            } else {
                Analytics.getInstance()
                        .logResult(getModule(), "save", getPageName(), null, "fail");
                dialog.setMessage(result.second.message);
            }
            // These reset and button setters run after show(), on the dialog that is already
            // visible.
            dialog.resetLayout();
            dialog.resetState();
            dialog.setPositiveTextRes(ResStrings.dialog_complete);
            dialog.setNeutralTextRes(ResStrings.not_lost_confirm);
        } else {
            Analytics.getInstance().logResult(getModule(), "save", getPageName(), null,
                    "success");
        }
    }

    /**
     * Null bind data takes the same path as a non-admin result.
     */
    private void onBindDataResult(NezhaBindProto.BindData bindData) {
        hideLoading();
        if (bindData != null && bindData.getIsAdmin()) {
            // Two local broadcasts go out before the next page starts: one for the new binding,
            // and the same jump-to-device action used for code 1006 above.
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("action.BIND_KIDS_WATCH"));
            LocalBroadcastManager.getInstance(this.getApplicationContext())
                    .sendBroadcast(new Intent(
                            "com.torsazo.baiding.action.JUMP_TO_DEVICE"));
            // BindData is passed as serialized bytes, so the receiving activity has to parse the
            // "bind_data" extra back into the message.
            startActivity(
                    new Intent(this, InputKidsMessageActivity.class)
                            .putExtra("bind_data", bindData.toByteArray()));
            finish();
        } else {
            // A non-admin result is logged as "verifying". The page stays open until the dialog's
            // primary button notifies SessionManager and finishes it.
            Analytics.getInstance().logResult(getModule(), "save", getPageName(), null,
                    "verifying");
            BindDialog bindDialog = new BindDialog(this);
            bindDialog.setCallback(new BindDialog.Callback() {
                @Override
                public void onPrimaryClick() {
                    SessionManager.getInstance().notifyStateChanged(true);
                    finish();
                }

                @Override
                public void onSecondaryClick() {

                }
            });
            bindDialog.show();
            bindDialog.setPositiveTextRes(ResStrings.dialog_confirm);
            bindDialog.setTitleRes(ResStrings.action_required);
            bindDialog.setNeutralTextRes(ResStrings.not_lost_confirm);
            bindDialog.resetLayout();
            bindDialog.resetState();
        }
    }

}
