package com.torsazo.companion.magic.taxi;

/**
 * Answer of the taxi-binding server: code 0 is success, 1 means an image code must be typed first
 * (its picture is at redirectUrl); any other code is a failure, explained by errorMsg.
 */
public class TaxiResponseBean {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_IMAGE_CODE = 1;

    public int code = -1;
    public String errorMsg;
    public String redirectUrl;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isImageCode() {
        return code == CODE_IMAGE_CODE;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
