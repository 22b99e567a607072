package app.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * The recorder SDK's check of the app that uses it. The app gives its customer code once
 * (checkCustomer, from TntAgent); an app key later given to a connect must be that code. The SDK
 * works while TntAgent is active (isAuthorized, isEnabled) and counts as licensed once, in
 * addition, the customer code was checked. A pen's serial number must be the one it advertised,
 * when it advertised one (older pens advertise none).
 */
public class CustomerValidator {
    private static final CustomerValidator INSTANCE = new CustomerValidator();
    private volatile String customerCode;
    private volatile boolean customerChecked;

    public static CustomerValidator getInstance() {
        return INSTANCE;
    }

    public boolean checkCustomer(Context context, String code) {
        customerCode = code;
        refresh();
        return customerChecked;
    }

    /**
     * Re-reads the state the checks depend on.
     */
    public void refresh() {
        customerChecked = TntAgent.active && !TextUtils.isEmpty(customerCode);
    }

    public boolean validateAppKey(Context context, String appKey) {
        return !TextUtils.isEmpty(appKey) && appKey.equals(customerCode);
    }

    public boolean validate(Context context, String appKey) {
        return validateAppKey(context, appKey);
    }

    public boolean isAuthorized() {
        return TntAgent.active;
    }

    public boolean isEnabled() {
        return isAuthorized();
    }

    public boolean isLicensed() {
        return isAuthorized() && customerChecked;
    }

    public boolean validateSn(Context context, String advertisedSn, String sn, String firmwareVersion) {
        return !TextUtils.isEmpty(sn) && (TextUtils.isEmpty(advertisedSn) || sn.equals(advertisedSn));
    }
}
