/*
 * Shows the verification-code step of an account flow and passes the typed code to a
 * VerifyCodePresenter. newInstance stores the rest type, the account and the third-party details
 * as arguments. onViewCreated builds the presenter, wires the views and reads those arguments
 * back. A completed code is verified through the presenter call that the rest type selects. The
 * VerifyCodeScreen methods show messages, start the resend countdown, switch fragments or finish
 * the activity.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.assistant.account.AccountHomeActivity;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.assistant.account.ui.widget.TimerButton;
import com.torsazo.assistant.account.ui.widget.VerifyCodeView;

import java.util.Locale;

public class VerifyCodeFragment extends TrackedFragment implements VerifyCodeScreen {
    public TextView messageView;
    public VerifyCodeView codeInput;
    public TimerButton resendTimer;

    public VerifyCodePresenter presenter;
    public AccountHomeActivity activity;

    /**
     * The last completed code, which is passed on to SetPasswordFragment when the flow moves
     * forward.
     */
    public String code;

    public String accountName;
    /**
     * Compared against rest_reset_pwd, rest_sign_up, rest_bind_third_party and update_account to
     * choose the title, the tracking names and the presenter call; other values fall through to
     * defaults.
     */
    public String restType;
    public String thirdPartyType;
    public String thirdPartyUid;

    private void onCodeComplete(String code) {
        this.code = code;
        // An unrecognized rest type is still verified but is not tracked.
        requestVerifyCode();
        switch (restType) {
            case "rest_reset_pwd":
                trackClick("find_password_set_password");
                break;
            case "rest_sign_up":
                trackClick("sign_up_set_password");
                break;
            case "rest_bind_third_party":
                trackClick("bind_third_party_set_password");
                break;
            case "update_account":
                trackClick("update_account");
                break;
            default:
        }
    }

    private void onResendClick(View view) {
        resendVerifyCode();
    }

    private void onNotReceivedClick(View view) {
        trackClick("code_not_received");
        // Passes the current account, rest type and third-party details on to
        // CodeNotReceivedFragment.
        CodeNotReceivedFragment f = CodeNotReceivedFragment.newInstance(accountName, restType, thirdPartyType, thirdPartyUid);
        activity.switchFragment(f);
    }

    public static VerifyCodeFragment newInstance(String type,
                                                 String account,
                                                 String third_party_type,
                                                 String third_party_uid) {
        // These argument keys must match the ones initData reads.
        Bundle arguments = new Bundle();
        arguments.putString("extra_rest_type", type);
        arguments.putString("extra_account", account);
        arguments.putString("extra_third_party_type", third_party_type);
        arguments.putString("extra_third_party_uid", third_party_uid);
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.account_fragment_verify_code;
    }

    @Override
    public String getPageName() {
        // Switching on a null String throws NullPointerException, so a missing rest type returns
        // null first; unrecognized types also give null.
        if (restType == null) {
            return null;
        }
        switch (restType) {
            case "rest_reset_pwd":
                return "find_password_step_2";
            case "rest_sign_up":
                return "sign_up_step_2";
            case "rest_bind_third_party":
                return "bind_thrid_party_step_2";
            case "update_account":
                return "update_account_step_2";
            default:
        }
        return null;
    }

    @Override
    public String getModule() {
        // This uses the same null guard as getPageName; the bind and update types share the login
        // module.
        if (restType == null) {
            return null;
        }
        switch (restType) {
            case "rest_reset_pwd":
                return "findpassword";
            case "rest_sign_up":
                return "sign";
            case "rest_bind_third_party":
            case "update_account":
                return "login";
            default:
        }
        return null;
    }

    @Override
    public void startCountdown() {
        hideLoading();
        resendTimer.startTimer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is set only when the host is an AccountHost; focusing, navigation and finishing
        // all go through it.
        if (context instanceof AccountHost) {
            activity = (AccountHomeActivity) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because showAccountHint writes to messageView, which
        // initView looks up.
        presenter = new VerifyCodePresenterImpl(getActivity(), this);
        initView(view);
        initData();
        // Page tracking starts after initData, so getPageName sees the rest type.
        if(getPageTracker()!=null) {
            getPageTracker().onCreate(getPageName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is null if onViewCreated never ran.
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    public final void initData() {
        Bundle bundle = getArguments();

        // Without arguments nothing is read, and these fields stay null.
        if (bundle != null) {
            if (bundle.containsKey("extra_account")) {
                accountName = bundle.getString("extra_account");
                showAccountHint();
            }
            if (bundle.containsKey("extra_rest_type")) {
                // The key is known to exist, so the rest_sign_up default applies only when the
                // stored value is null, as when newInstance was given a null type.
                restType = bundle.getString("extra_rest_type",
                        "rest_sign_up");
                // The sign-up title is the default; reset, bind and update choose their own, any
                // other type keeps the sign-up title, and each is formatted with the SMS string.
                int title = R.string.account_sign_up_step2_title;
                if (!"rest_sign_up".equals(restType)) {
                    if ("rest_reset_pwd".equals(restType)) {
                        title = R.string.account_find_pwd_step2_title;
                    } else if ("rest_bind_third_party".equals(restType)) {
                        title = R.string.account_bind_third_party_title;
                    } else if ("update_account".equals(restType)) {
                        title = R.string.account_update_account_title_step2;
                    }
                }
                setTitle(String.format(Locale.US, getString(title), getString(R.string
                        .account_sign_up_step2_title_sms)));
            }
            if(bundle.containsKey("extra_third_party_type")) {
                thirdPartyType = bundle.getString("extra_third_party_type");
            }
            if(bundle.containsKey("extra_third_party_uid")) {
                thirdPartyUid = bundle.getString("extra_third_party_uid");
            }
        }
    }

    public final void initView(View v) {
        // Placeholder title, which initData replaces when a rest type is present.
        setTitle(String.format(Locale.US, getString(R.string.account_sign_up_step2_title),
                getString(R.string.account_sign_up_step2_title_sms)));
        messageView = v.findViewById(R.id.message);
        codeInput = v.findViewById(R.id.verify_code_input);
        resendTimer = v.findViewById(R.id.resend_timer);
        TextView notReceived = v.findViewById(R.id.not_received);
        codeInput.setOnInputCompleteListener(this::onCodeComplete);
        resendTimer.setOnClickListener(this::onResendClick);
        notReceived.setOnClickListener(this::onNotReceivedClick);
        // ORs in the underline flag so the paint keeps its other flags.
        notReceived.getPaint().setFlags(notReceived.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        focusCodeInput();
        notReceived.setVisibility(View.VISIBLE);
    }

    public final void showAccountHint() {
        // A phone number gets the SMS hint with the account inserted and an email gets the mail
        // hint; anything else leaves the message unchanged.
        if (PasswordValidator.isPhoneNumber(accountName)) {
            messageView.setText(String.format(Locale.US,
                    getString(R.string.account_sign_up_sent_sms_hint), accountName));
        } else if (PasswordValidator.isEmail(accountName)) {
            messageView.setText(getString(R.string.account_sign_up_sent_mail_hint));
        }
    }

    public final void resendVerifyCode() {
        showAccountHint();
        // Resets the text color that showError, showFailure and showErrorAndReset switch to the
        // error color.
        messageView.setTextColor(getResources().getColor(R.color.white));
        showLoading(getString(R.string.account_reset_pwd_submitting_code));
        this.presenter.sendCode(restType, accountName);
    }

    public final void requestVerifyCode() {
        showLoading(getString(R.string.account_sign_up_submitting_code));

        // update_account and rest_bind_third_party have their own presenter calls, the latter
        // taking the third-party details; any other rest type, sign-up and password reset
        // included, uses verifyCode.
        if ("update_account".equals(restType)) {
            presenter.verifyUpdateAccountCode(restType, accountName, code);
        } else if("rest_bind_third_party".equals(restType)) {
            presenter.verifyBindThirdPartyCode(accountName, code, thirdPartyType, thirdPartyUid);
        }else {
            presenter.verifyCode(restType, accountName, code);
        }
    }

    public final void focusCodeInput() {
        // The code view's first child is taken as its text field; focus and the keyboard are
        // requested only when both it and the input manager exist.
        EditText editText = (EditText) codeInput.getChildAt(0);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    @Override
    public void showToast(String message) {
        // A Toast needs an attached activity, so it is skipped once the fragment is detached, but
        // loading is cleared either way.
        if (isAdded()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        hideLoading();
    }

    @Override
    public void goToNextStep() {
        hideLoading();
        // Forwards the code with the account and third-party details to SetPasswordFragment;
        // onNextStepClick does the same.
        SetPasswordFragment fragment = SetPasswordFragment.newInstance(restType, accountName, code, thirdPartyType, thirdPartyUid);
        activity.switchFragment(fragment);
    }

    @Override
    public void onSkipClick() {
        hideLoading();
        EditText editText = (EditText) codeInput.getChildAt(0);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        ThirdPartyBindFragment fragment = ThirdPartyBindFragment.newInstance(thirdPartyType, thirdPartyUid);
        activity.switchFragment(fragment);
    }


    @Override
    public void onNextStepClick() {
        hideLoading();
        SetPasswordFragment fragment = SetPasswordFragment.newInstance(restType, accountName, code, thirdPartyType, thirdPartyUid);
        activity.switchFragment(fragment);
    }

    @Override
    public void showErrorAndReset(String message) {
        hideLoading();
        messageView.setTextColor(getResources().getColor(R.color.error));
        messageView.setText(message);
        // Unlike showError and showFailure, this also clears the typed code and refocuses the
        // input for a new attempt.
        codeInput.clear();
        focusCodeInput();
    }

    @Override
    public void showError(String message) {
        hideLoading();
        messageView.setTextColor(getResources().getColor(R.color.error));
        messageView.setText(message);
    }

    @Override
    public void showFailure(String message) {
        hideLoading();
        messageView.setTextColor(getResources().getColor(R.color.error));
        messageView.setText(message);
    }

    @Override
    public void finishAccountFlow() {
        // Notifies AccountManager of the account change and finishes the activity, but only while
        // the fragment is attached.
        if (isAdded()) {
            AccountManager.notifyAccountChanged(activity.getApplicationContext());
            activity.finish();
        }
    }
}
