/*
 * Runs a two-step password screen on a single text field. The first submit validates the entry,
 * MD5-hashes it into newPasswordHash and sends it with the session id through the presenter.
 * onVerified then switches to step 2, clears the field and asks for the old password. The second
 * submit hashes that entry and sends it together with the stored hash. The presenter callbacks
 * hide the loading indicator, and then show an error, show a toast or close the activity.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.assistant.account.data.AccountManager;

/**
 * 修改密码.
 */
public class ChangePasswordFragment extends TrackedFragment implements PasswordView,
        View.OnClickListener {

    /**
     * Created in onViewCreated with this fragment as its PasswordView, whose callback methods are
     * implemented below.
     */
    public Presenter presenter;
    public EditText passwordInput;
    public TextView errorView;
    public Button submitButton;
    public TextView toggleView;
    /**
     * Decides what the submit button does: 1 sends the new password and 2 sends the old one. Only
     * onVerified moves it from 1 to 2.
     */
    public int step = 1;
    /**
     * Written by the step-1 submit and read by the step-2 submit, so the step-2 request depends on
     * step 1 having run first.
     */
    public String newPasswordHash;
    /**
     * Flipped by togglePasswordVisibility; true means the text is shown as typed.
     */
    public boolean passwordVisible;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public int getLayoutId() {
        return AccountLayouts.fragment_change_password;
    }

    @Override
    public String getModule() {
        return "findpassword";
    }

    @Override
    public String getPageName() {
        return "change_pwd";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new PasswordPresenter(getActivity(), this);
        initView(view);
        initData();
        if (getPageTracker() != null) {
            getPageTracker().onCreate(getPageName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards against a presenter that was never created; unsubscribing releases the
        // presenter's pending work when the view is torn down.
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    public final void initData() {
        setTitleRes(AccountStrings.change_password_title);
    }

    public final void initView(View view) {
        passwordInput = view.findViewById(AccountIds.password_input);
        errorView = view.findViewById(AccountIds.error_text);
        submitButton = view.findViewById(AccountIds.submit_button);
        toggleView = view.findViewById(AccountIds.toggle_visibility);
        submitButton.setOnClickListener(this);
        toggleView.setOnClickListener(this);
        // 默认获取焦点
        passwordInput.requestFocus();
        // 默认弹出
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the keyboard to open on the focused field as soon as the views are bound.
        imm.showSoftInput(passwordInput, 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every click clears the previous error before the chosen action may set a new one.
        hideError();
        if (id == AccountIds.submit_button) {
            if (step == 1) {
                trackClick("completed1");
                submitNewPassword();
            } else if (step == 2) {
                trackClick("continue_sign_in");
                submitWithOldPassword();
            }
        } else if (id == AccountIds.toggle_visibility) {
            togglePasswordVisibility();
        }
    }

    public final void submitNewPassword() {
        String validateResult = PasswordValidator.validate(getActivity(),
                passwordInput.getText().toString());
        // The session id is read before validation, so it is fetched even when the input is
        // rejected.
        String token = AccountManager.getInstance().getAccountInfo().sessionId;
        // The validator's result counts as a pass when empty or null; any other value is the
        // message shown to the user.
        if (!TextUtils.isEmpty(validateResult)) {
            showError(validateResult);
        } else {
            String password = passwordInput.getText().toString();
            if (!TextUtils.isEmpty(password)) {
                // Only the hash is sent, and it is kept here for the step-2 request.
                newPasswordHash = Md5Hasher.hash(password);
                showLoadingRes(AccountStrings.checking);
                presenter.changePassword(token, newPasswordHash);
            }
        }
    }

    public final void submitWithOldPassword() {
        String validateResult = PasswordValidator.validate(getActivity(),
                passwordInput.getText().toString());
        String token = AccountManager.getInstance().getAccountInfo().sessionId;
        if (!TextUtils.isEmpty(validateResult)) {
            showError(validateResult);
        } else {
            String password = passwordInput.getText().toString();
            if (!TextUtils.isEmpty(password)) {
                String oldPasswordHash = Md5Hasher.hash(password);
                showLoadingRes(AccountStrings.submitting);
                // Sends the hash just entered alongside the one kept from step 1.
                presenter
                        .changePasswordWithOld(token, oldPasswordHash, newPasswordHash);
            }
        }
    }

    public final void hideError() {
        // INVISIBLE rather than GONE keeps the error row's space, so the layout does not shift
        // when errors come and go.
        errorView.setVisibility(View.INVISIBLE);
    }

    public final void showError(String error) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(error);
    }

    public final void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            toggleView.setText(AccountStrings.hide_password);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            toggleView.setText(AccountStrings.show_password);
        }
        // Puts the cursor back at the end of the text after the transformation method is swapped.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void onVerified() {
        step = 2;
        submitButton.setText(AccountStrings.continue_button);
        // Clears the step-1 entry so the same field can collect the old password.
        passwordInput.setText("");
        passwordInput.setHint(AccountStrings.old_password_hint);
        hideLoading();
    }

    @Override
    public void onFailure() {
        // Leaves step unchanged, so the user retries the same step.
        showError(getString(AccountStrings.password_error));
        hideLoading();
    }

    @Override
    public void onPasswordChanged() {
        Toast.makeText(getActivity(), AccountStrings.password_changed, Toast.LENGTH_SHORT).show();
        hideLoading();
        // Closes the hosting activity after a completed change, whereas onSaveSuccess stays on the
        // screen.
        getActivity().finish();
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(getActivity(), AccountStrings.password_saved, Toast.LENGTH_SHORT).show();
        hideLoading();
    }
}
