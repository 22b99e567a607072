/*
 * Lets the user type a binding code, checks it locally, and passes it to BindViewModel.bindCode,
 * then reacts to the LiveData results the view model publishes. A successful bind opens the
 * family-member chooser with the code. A received record stores its kidsId in WatchDeviceManager,
 * and a non-empty record list is posted as a sticky EventBus event before the history screen
 * opens. From onCreate to onDestroy the activity observes SessionManager and finishes itself when
 * that observable delivers Boolean true.
 */
package com.torsazo.tickids.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.tickids.proto.NezhaBindProto;

import java.util.Observable;
import java.util.Observer;

import app.core.SessionManager;
import app.core.AppContext;
import app.core.Analytics;
import app.core.BaseActivity;
import app.core.BindRecordsEvent;
import app.core.BindViewModel;
import app.core.ErrorDialog;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.ResColors;
import app.core.ResDrawables;
import app.core.ResStrings;
import app.core.WatchDeviceManager;
import androidx.lifecycle.ViewModelProvider;
import org.greenrobot.eventbus.EventBus;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AddManullyActivity extends BaseActivity implements Observer {

    public BindViewModel bindViewModel;

    public EditText codeInput;

    public TextView nextButton;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_add_manually;
    }

    @Override
    public String getModule() {
        return "tickidsband";
    }

    @Override
    public String getPageName() {
        return "band_msg";
    }

    public void initView() {
        codeInput = findViewById(IdRes.code_input);
        // The watcher is attached before nextButton is assigned. It only touches the button once
        // the text changes, which cannot happen until initView has returned.
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the button's enabled state and background follow the text. Length and
                // character checks wait for the click.
                if (TextUtils.isEmpty(s)) {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(ResDrawables.button_disabled);
                } else {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(ResDrawables.button_enabled);
                }
            }
        });
        nextButton = findViewById(IdRes.next_button);
        nextButton.setOnClickListener(this::onNextClick);
    }


    /**
     * A code is sent only when it is non-empty, at least 16 characters long and accepted by
     * isAlphanumeric. For example, a 16-character code containing a hyphen gets the invalid-code
     * dialog and an "invalid" analytics event.
     */
    private void onNextClick(View view) {
        if (TextUtils.isEmpty(codeInput.getText())) {
            showErrorDialog(ResStrings.bind_code_empty, false);
            Analytics.getInstance().trackEventWithResult(getModule(), "next", getPageName(), null, "invalid");
        } else if (codeInput.getText().length() < 16 || !isAlphanumeric(codeInput.getText().toString())) {
            showErrorDialog(ResStrings.bind_code_invalid, false);
            Analytics.getInstance().trackEventWithResult(getModule(), "next", getPageName(), null, "invalid");
        } else {
            showLoading();
            bindViewModel.bindCode(codeInput.getText().toString());
        }
    }


    /**
     * Success with code 0 opens ChooseFamilyMemberActivity, while success with any other code only
     * hides the loading state. On failure, code 1006 shows a dialog whose dismissal leaves this
     * flow, and every other code is reported as expired.
     */
    private void onBindResult(Pair<Boolean, Integer> result) {
        hideLoading();
        if (result.first) {
            if (result.second == 0) {
                Analytics.getInstance().trackEvent(getModule(), "next", getPageName(), null);
                startActivity(new Intent(this, ChooseFamilyMemberActivity.class)
                        .putExtra("code", codeInput.getText().toString()));
            }

        } else {
            if (result.second == 1006) {
                showErrorDialog(ResStrings.bind_code_need_app, true);
            } else {
                Analytics.getInstance().trackEventWithResult(getModule(), "next", getPageName(), null, "expired");
                showErrorDialog(ResStrings.bind_code_expired, false);
            }

        }
    }

    private void onBindRecordReceived(NezhaBindProto.BindRecord record) {
        if (record != null) {
            WatchDeviceManager.getInstance(this).setKidsId(record.getKidsId());
        }
    }

    /**
     * The sticky post comes before startActivity, so EventBus already holds the records when the
     * history screen registers, and sticky events are delivered on registration.
     */
    private void onRecordsLoaded(NezhaBindProto.BindRecords records) {
        if (records == null || records.getRecordsCount() <= 0) {
            return;
        }
        EventBus.getDefault().postSticky(new BindRecordsEvent(records));
        startActivity(new Intent(AddManullyActivity.this, TickidsHistoryActivity.class)
                .putExtra("code", codeInput.getText().toString()));
    }


    /**
     * The callback does nothing for either button. What follows a dismissal is decided only by
     * onDialogDismissed, using the canJump flag given here.
     */
    public final void showErrorDialog(int stringId, boolean canJump) {
        ErrorDialog errorDialog = new ErrorDialog(this);
        errorDialog.setCallback(new ErrorDialog.Callback(){

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        errorDialog.setOnDismissListener(dialog -> onDialogDismissed(canJump, dialog));
        errorDialog.show();
        errorDialog.setMessage(stringId);
        errorDialog.disableCancel();
        errorDialog.disableCancelOnTouchOutside();
        errorDialog.setPositiveText(ResStrings.dialog_positive);
        errorDialog.setNegativeText(ResStrings.dialog_negative);
    }

    /**
     * With canJump false, dismissal just closes the dialog. With canJump true, a jump broadcast
     * and the device-add broadcast are sent, SessionManager is notified with true, and this
     * activity finishes.
     */
    private void onDialogDismissed(boolean canJump, DialogInterface dialogInterface) {
        if (canJump) {
            LocalBroadcastManager.getInstance(AddManullyActivity.this.getApplicationContext())
                    .sendBroadcast(new Intent("com.torsazo.baiding.action.JUMP_TO_DEVICE"));
            //send broadcast here
            sendDeviceAddBroadcast();
            SessionManager.getInstance().notifyStateChanged(true);
            finish();
        }
    }

    /**
     * flag is set only once a character passes, so an empty string returns false. The Character
     * checks accept any cased letter or Unicode digit, not only ASCII. For example, "abc-1" stops
     * at the hyphen and returns false.
     */
    public final boolean isAlphanumeric(String text) {
        boolean flag = false;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLowerCase(text.charAt(i)) || Character.isUpperCase(text.charAt(i)) || Character.isDigit(text.charAt(i))) {
                flag = true;
            } else {
                return false;
            }
        }
        return flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResStrings.add_manually_title);
        setToolbarBackground(ResColors.add_manually_toolbar);
        if (getPageTracker() != null) {
            getPageTracker().onCreate(getPageName());
        }
        // The view model exists and initView has run before the observers are attached, so
        // onBindResult and onRecordsLoaded can read codeInput.
        bindViewModel = new ViewModelProvider(this).get(BindViewModel.class);
        initView();
        SessionManager.getInstance().addObserver(this);
        bindViewModel.getBindResult().observe(this, this::onBindResult);
        bindViewModel.getBindRecord().observe(this, this::onBindRecordReceived);
        bindViewModel.getBindRecords().observe(this, this::onRecordsLoaded);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPageTracker() != null) {
            getPageTracker().onShow(getPageName());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPageTracker() != null) {
            getPageTracker().onHide(getPageName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getPageTracker() != null) {
            getPageTracker().onDestroy(getPageName());
        }
        SessionManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The isFinishing check skips a second finish() when the activity is already closing.
        if (arg instanceof Boolean && (boolean) arg) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Sent through LocalBroadcastManager with the application context, so only receivers
     * registered in this process for "action_device_add" get it, and it carries device_tag
     * "tickids".
     */
    public final void sendDeviceAddBroadcast() {
        Intent intent = new Intent("action_device_add");
        intent.putExtra("device_tag", "tickids");
        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(intent);
    }

}
