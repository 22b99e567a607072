/*
 * Drives a phone-binding screen for a taxi service: the user enters a phone number, requests an
 * SMS code, and submits it to bind the number. Clicks go through onClick to three GET requests on
 * the app-wide Volley queue, and their callbacks update the shared button and tip views. When the
 * server asks for an image code first, the image panel is shown, ImageLoadTask fetches the
 * picture, and verifyImageCaptcha submits the typed answer. A successful SMS request starts a
 * one-second countdown driven by CountdownHandler, and an SMS receiver registered in initData can
 * fill the code field by itself. onViewCreated must run initView before initData, and onDestroy
 * undoes the handler and the receiver.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.R;
import com.torsazo.companion.magic.taxi.TaxiResponseBean;
import com.torsazo.companion.magic.taxi.didi.MagicDidiBindActivity;
import com.torsazo.companion.setting.CompanionSetting;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * The view fields are bound in initView and used only while the view exists; the request callbacks
 * and the countdown share the state fields.
 */
public class DidiBindFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DidiBindFragment";
    /**
     * The only message code the handler acts on; each delivery runs one countdown step.
     */
    private static final int MSG_WHAT_LOAD_COMPLETE = 1;
    /**
     * Idle value of countdownSeconds; refreshBindState and tickCountdown compare against it to
     * tell whether a countdown is running.
     */
    private static final int DEFAULT_COUNTDOWN_SECOND = 60;
    /**
     * Number shown on the code button. Starting from 60, a run shows 60 down to 1 and reaches 0
     * after sixty steps; the next step restores 60.
     */
    public int countdownSeconds = DEFAULT_COUNTDOWN_SECOND;
    public Button acquireCaptchaButton;
    public EditText captchaInput;
    public EditText phoneInput;
    public Button bindButton;
    public TextView tipsView;
    public ImageButton phoneClearButton;
    public CountdownHandler countdownHandler;
    public SmsCodeReceiver smsReceiver;
    public LinearLayout imageRoot;
    /**
     * Image-code location taken from the server's redirectUrl; ImageLoadTask reads this field, so
     * the refresh button reloads the last one received.
     */
    public String imageUrl;
    public ImageView imageCodeView;
    public EditText imageInput;
    public Button imageSendButton;
    public Button imageFlushButton;
    public TextView imageTipsView;
    /**
     * Number captured when a code is requested or verified; the success callback of
     * verifyPhoneCaptcha saves it to settings.
     */
    public String phone;

    /**
     * Holds the fragment only weakly, so a delayed step message does not keep a destroyed fragment
     * alive; if the reference is cleared, the message is dropped.
     */
    public static class CountdownHandler extends Handler {
        public WeakReference<DidiBindFragment> activityRef;

        public CountdownHandler(DidiBindFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DidiBindFragment bindActivity = activityRef.get();
            if (bindActivity == null) return;
            if (msg.what == MSG_WHAT_LOAD_COMPLETE) {
                bindActivity.tickCountdown();
            }
        }
    }

    /**
     * Must run after initView because it writes to the views found there. Setting a stored phone
     * fires the text watcher, which shows the clear button and refreshes the button states.
     */
    public final void initData() {
        CompanionAccount companionAccount = CompanionAccount.getInstance(getActivity());
        String phoneNumber = companionAccount.getPhone();
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneInput.setText(phoneNumber);
            phoneInput.setSelection(phoneNumber.length());
            setCaptchaSendEnabled(true);
        } else {
            phoneClearButton.setVisibility(View.GONE);
        }
        // The bind button starts disabled even when a phone is restored, because no code has been
        // typed yet.
        setBindEnabled(false);
        countdownHandler = new CountdownHandler(this);
        // Paired with the unregisterReceiver call in onDestroy.
        registerSmsReceiver();
    }

    /**
     * One watcher serves both inputs, so an edit in either one re-runs refreshBindState; both
     * action buttons start disabled until the input is valid.
     */
    public final void initView(View rootView) {
        acquireCaptchaButton = rootView.findViewById(R.id.acquire_captcha);
        captchaInput = rootView.findViewById(R.id.captcha);
        phoneInput = rootView.findViewById(R.id.phone_number);
        bindButton = rootView.findViewById(R.id.bind);
        phoneClearButton = rootView.findViewById(R.id.phone_clear);
        tipsView = rootView.findViewById(R.id.tips);
        acquireCaptchaButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(textWatcher);
        captchaInput.addTextChangedListener(textWatcher);
        setBindEnabled(false);
        setCaptchaSendEnabled(false);
        phoneInput.addTextChangedListener(textWatcher);

        // Views of the image-code panel, which becomes visible only when the code request answers
        // that an image code is needed.
        imageRoot = rootView.findViewById(R.id.image_root);
        imageCodeView = rootView.findViewById(R.id.image_code);
        imageInput = rootView.findViewById(R.id.image_edit);
        imageFlushButton = rootView.findViewById(R.id.image_flush_btn);
        imageSendButton = rootView.findViewById(R.id.image_send);
        imageTipsView = rootView.findViewById(R.id.image_tips);
        imageFlushButton.setOnClickListener(this);
        imageSendButton.setOnClickListener(this);
    }

    /**
     * Enabled state and text color change together, so a disabled button also looks disabled;
     * tickCountdown and refreshBindState are the main callers.
     */
    public final void setCaptchaSendEnabled(boolean enabled) {
        if (enabled) {
            acquireCaptchaButton.setEnabled(true);
            acquireCaptchaButton.setTextColor(getResources().getColor(R.color.black_text_color));
        } else {
            acquireCaptchaButton.setEnabled(false);
            acquireCaptchaButton.setTextColor(getResources().getColor(R.color.gray_text_color));
        }
    }

    public final void setImageSendEnabled(boolean enabled) {
        if (enabled) {
            imageSendButton.setEnabled(true);
            imageSendButton.setBackgroundResource(
                    R.drawable.btn_purple_solid_rect_oval_selector);
        } else {
            imageSendButton.setEnabled(false);
            imageSendButton.setBackgroundResource(
                    R.drawable.solid_gray_rect_oval_btn_bg_normal);
        }
    }


    /**
     * Swaps the background drawable together with the enabled state, so the button's look matches
     * whether it can be pressed.
     */
    public final void setBindEnabled(boolean enabled) {
        if (enabled) {
            bindButton.setEnabled(true);
            bindButton.setBackgroundResource(
                    R.drawable.btn_purple_solid_rect_oval_selector);
        } else {
            bindButton.setEnabled(false);
            bindButton.setBackgroundResource(
                    R.drawable.solid_gray_rect_oval_btn_bg_normal);
        }
    }

    /**
     * Submits the typed SMS code. An empty field only shows a tip; otherwise the bind button is
     * disabled so the request can't be sent twice, and the failure paths enable it again.
     */
    public final void verifyPhoneCaptcha() {
        if (TextUtils.isEmpty(captchaInput.getText().toString())) {
            tipsView.setText(R.string.tips_capthca_inconsistancy);
            return;
        }
        setBindEnabled(false);
        String url = null, captchaStr = captchaInput.getText().toString();
        // Takes the number in the field at submit time; this is the value saved on success.
        phone = phoneInput.getText().toString();
        CompanionAccount companionAccount = CompanionAccount.getInstance(getActivity());
        url = ServerSettings.url("https://api.example/taxi/didi/verify");
        url += "?sms_code=" + captchaStr;
        Logger.d(TAG, "checkCaptcha verifyUrl = " + url);
        // The token is appended after the log call, so it never appears in the logged URL.
        url += "&token=" + companionAccount.getToken();
        StringVolleyRequest request = new StringVolleyRequest(Request.Method.GET, url, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d(TAG, "response = " + response);
                        TaxiResponseBean response3_0 =
                                JsonUtils.fromJson(response, TaxiResponseBean.class);
                        // Success needs a body that parses and whose isSuccess holds; a body that
                        // fails to parse takes the error branch.
                        if (response3_0 != null && response3_0.isSuccess()) {
                            // Once the user has left the page, only the bound phone is kept.
                            if (isAdded()) {
                                ((MagicDidiBindActivity) getActivity()).
                                        switchFragmentByKey("key_bind_success");
                            }
                            // Saved even when the fragment is detached and the page switch is
                            // skipped.
                            CompanionSetting.setDidiPhone(phone);
                        } else if (isAdded()) {
                            setCaptchaSendEnabled(true);
                            setBindEnabled(true);
                            String errMsg = "";
                            // The server's message is shown if present; a body that didn't parse,
                            // or an empty message, falls back to a generic text.
                            if (response3_0 == null ||
                                    TextUtils.isEmpty(response3_0.getErrorMsg())) {
                                errMsg = getResources().getString(R.string.code_query_error);
                            } else {
                                errMsg = response3_0.getErrorMsg();
                            }
                            tipsView.setText(errMsg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.d(TAG, "onErrorResponse = " + error.getMessage());
                        // A network failure that arrives after the user has left is ignored.
                        if (!isAdded()) return;
                        setCaptchaSendEnabled(true);
                        setBindEnabled(true);
                        tipsView.setText(R.string.magic_network_error);
                    }
                }
        );
        App.getInstance().appRequestQueue.add(request);
    }

    /**
     * Submits the typed image code; as in verifyPhoneCaptcha, an empty field only shows a tip,
     * here in the image panel.
     */
    public final void verifyImageCaptcha() {

        String url = null;
        if (TextUtils.isEmpty(imageInput.getText().toString())) {
            imageTipsView.setText(R.string.tips_capthca_inconsistancy);
            return;
        }
        setBindEnabled(false);
        CompanionAccount companionAccount = CompanionAccount.getInstance(getActivity());
        url = ServerSettings.url("https://api.example/taxi/didi/image");
        url += "?image_code=" + imageInput.getText().toString();
        Logger.d(TAG, "checkImageCaptcha imageUrl = " + url);
        url += "&token=" + companionAccount.getToken();
        StringVolleyRequest request = new StringVolleyRequest(Request.Method.GET, url, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d(TAG, "response = " + response);
                        if (!isAdded()) return;
                        TaxiResponseBean response3_0 =
                                JsonUtils.fromJson(response, TaxiResponseBean.class);
                        String errMsg = "";
                        // On success the panel is hidden and a toast says the SMS code was sent;
                        // the countdown is not started here.
                        if (response3_0 != null && response3_0.isSuccess()) {
                            imageRoot.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), R.string.verify_code_has_send,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the failure paths touch the image send button, enabling it so
                            // the user can try again.
                            setImageSendEnabled(true);
                            if (response3_0 == null
                                    || TextUtils.isEmpty(response3_0.getErrorMsg())) {
                                errMsg = getResources().getString(R.string.code_query_error);
                            } else {
                                errMsg = response3_0.getErrorMsg();
                            }
                            imageTipsView.setText(errMsg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.d(TAG, "onErrorResponse = " + error.getMessage());
                        setImageSendEnabled(true);
                        imageTipsView.setText(R.string.magic_network_error);
                    }
                }
        );
        App.getInstance().appRequestQueue.add(request);
    }

    /**
     * Asks the server to send an SMS code to the typed number. The button isn't disabled here; on
     * success the first countdown step disables it.
     */
    public final void requestPhoneCaptcha() {
        String url = null;
        CompanionAccount companionAccount = CompanionAccount.getInstance(getActivity());
        phone = phoneInput.getText().toString();
        url = ServerSettings.url("https://api.example/taxi/authorization");
        url += "?phone=" + phone +
                "&source=didi&origin=WATCH";
        Logger.d(TAG, "doRequestCaptcha url = " + url);
        url += "&token=" + companionAccount.getToken();
        StringVolleyRequest request = new StringVolleyRequest(Request.Method.GET, url, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d(TAG, "response = " + response);
                        if (!isAdded()) return;
                        // A null body is shown as a network problem, while a body that doesn't
                        // parse is shown as a send failure.
                        if (response != null) {
                            TaxiResponseBean response3_0 =
                                    JsonUtils.fromJson(response, TaxiResponseBean.class);
                            if (response3_0 != null) {
                                if (response3_0.isSuccess()) {
                                    Logger.d(TAG, "isSuccess");
                                    // Sent with no delay, so the first step runs on the next pass
                                    // of the message loop and shows 60 at once.
                                    countdownHandler.sendEmptyMessage(MSG_WHAT_LOAD_COMPLETE);
                                    Toast.makeText(getActivity(), R.string.verify_code_has_send,
                                            Toast.LENGTH_SHORT).show();

                                } else if (response3_0.isImageCode()) {
                                    // The server wants an image code first, so the panel is shown,
                                    // its input focused and the picture fetched from redirectUrl.
                                    Logger.d(TAG, "isImageCode");
                                    imageUrl = response3_0.redirectUrl;
                                    imageRoot.setVisibility(View.VISIBLE);
                                    imageInput.requestFocus();
                                    new ImageLoadTask().execute(imageUrl);
                                } else {
                                    // Other failures enable the button again and show the server's
                                    // message, or a generic send-failure text when it has none.
                                    setCaptchaSendEnabled(true);
                                    String errString = "";
                                    if (TextUtils.isEmpty(response3_0.getErrorMsg())) {
                                        errString =
                                                getResources().getString(R.string.sms_send_fail);
                                    } else {
                                        errString = response3_0.getErrorMsg();
                                    }
                                    tipsView.setText(errString);
                                }
                            } else {
                                setCaptchaSendEnabled(true);
                                tipsView.setText(getResources().getString(R.string.sms_send_fail));
                            }
                        } else {
                            setCaptchaSendEnabled(true);
                            tipsView.setText(getResources().getString(R.string.magic_network_error));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.d(TAG, "onErrorResponse = " + error.getMessage());
                        if (!isAdded()) return;
                        setCaptchaSendEnabled(true);
                        tipsView.setText(R.string.sms_send_error);
                    }
                }
        );
        App.getInstance().appRequestQueue.add(request);
    }

    /**
     * Dispatches by view id. Clearing the phone field goes through the watcher too, so it disables
     * the bind button and, while no countdown runs, the code button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.acquire_captcha) {
            requestPhoneCaptcha();
        } else if (id == R.id.bind) {
            verifyPhoneCaptcha();
        } else if (id == R.id.phone_clear) {
            phoneInput.setText("");
            phoneClearButton.setVisibility(View.GONE);
        } else if (id == R.id.image_flush_btn) {
            // Reloads the image code from the last imageUrl.
            new ImageLoadTask().execute(imageUrl);
        } else if (id == R.id.image_send) {
            verifyImageCaptcha();
        }
    }

    /**
     * Only inflates the layout; views are bound in onViewCreated once the hierarchy exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_didi_bind,
                container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending step, so no countdown update runs after the fragment is gone.
        countdownHandler.removeMessages(MSG_WHAT_LOAD_COMPLETE);
        getActivity().unregisterReceiver(smsReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because initData uses the views it binds.
        initView(view);
        initData();
    }

    /**
     * Shared by both inputs. Only onTextChanged acts, re-checking the buttons on every change.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshBindState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Recomputes the button states from the inputs and clears any old tip, which new input makes
     * stale. Bind needs both a valid phone and a valid code as judged by InputValidator.
     */
    public final void refreshBindState() {
        tipsView.setText("");
        String captchaStr = captchaInput.getText().toString();
        boolean isPhoneRight = InputValidator.isPhoneNumber(phoneInput.getText().toString());
        if (isPhoneRight && InputValidator.isCaptcha(captchaStr)) {
            setBindEnabled(true);
        } else {
            setBindEnabled(false);
        }
        // The clear button shows only while the phone field has text.
        int visible =
                TextUtils.isEmpty(phoneInput.getText()) ? View.GONE : View.VISIBLE;
        phoneClearButton.setVisibility(visible);
        // The captcha button is only driven by the phone input while no countdown is running
        if (countdownSeconds == DEFAULT_COUNTDOWN_SECOND) {
            isPhoneRight = InputValidator
                    .isPhoneNumber(phoneInput.getText().toString());
            if (isPhoneRight) {
                setCaptchaSendEnabled(true);
            } else {
                setCaptchaSendEnabled(false);
            }
        }
    }

    /**
     * Receives an SMS body; InputValidator pulls the code out, and a null result leaves the field
     * as it is. Setting the text fires the watcher, which can enable the bind button.
     */
    public final void fillCaptcha(String captcha) {
        String validateCaptcha = InputValidator.extractCaptcha(captcha);
        if (validateCaptcha != null && captchaInput != null) {
            captchaInput.setText(validateCaptcha);
            captchaInput.setSelection(validateCaptcha.length());
        }
    }

    /**
     * Registered on the host activity, so it must be unregistered from that same activity; each
     * message received goes to fillCaptcha.
     */
    public final void registerSmsReceiver() {
        smsReceiver =
                new SmsCodeReceiver();
        smsReceiver.setListener(new SmsCodeReceiver.OnSmsReceivedListener() {
            @Override
            public void onReceived(String message, String address) {
                DidiBindFragment.this.fillCaptcha(message);
            }
        });
        IntentFilter filter = SmsCodeReceiver.getIntentFilter();
        getActivity().registerReceiver(smsReceiver, filter);
    }

    @SuppressLint("StringFormatInvalid")
    public final void tickCountdown() {
        if (countdownSeconds > 0) {
            setCaptchaSendEnabled(false);
            acquireCaptchaButton
                    .setText(
                            String.format(getResources().
                                    getString(R.string.retry_verify_code),
                                    "(" + countdownSeconds + ")"));
            countdownSeconds--;
            countdownHandler.sendEmptyMessageDelayed(MSG_WHAT_LOAD_COMPLETE, 1000);
        } else {
            // Clears any step still queued, so the run ends here.
            countdownHandler.removeMessages(MSG_WHAT_LOAD_COMPLETE);
            setCaptchaSendEnabled(true);
            acquireCaptchaButton.setText(R.string.acquire_verify_code);
            countdownSeconds = DEFAULT_COUNTDOWN_SECOND;
        }
    }

    /**
     * Downloads and decodes the image code off the main thread; onPostExecute applies the result
     * on the main thread.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Drawable> {
        @Override
        public Drawable doInBackground(String... strings) {
            try {
                Logger.d(TAG, "ImageLoadTask load from = " + imageUrl);
                // Reads the imageUrl field, not the argument to execute; both callers pass that
                // same field.
                URL iconUrl = new URL(imageUrl);
                return Drawable.createFromStream(iconUrl.openStream(), null);
            } catch (IOException ioe) {
                Logger.d(TAG, ioe.toString());
                // A failed download yields null.
                return null;
            }
        }

        @Override
        public void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            // On null the image shown before stays in place.
            if (drawable != null) {
                imageCodeView.setImageDrawable(drawable);
            }
        }
    }
}
