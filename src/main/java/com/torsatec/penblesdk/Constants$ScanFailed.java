package com.torsatec.penblesdk;

import java.util.Locale;

    /**
     * 蓝牙扫描失败类型
     */
    public enum Constants$ScanFailed {
        /**
         * Names and codes 1–4 match Android's ScanCallback.SCAN_FAILED_* constants.
         */
        SCAN_FAILED_ALREADY_STARTED(1, "未能启动扫描作为BLE扫描与相同的设置已经开始了应用程序"),
        SCAN_FAILED_APPLICATION_REGISTRATION_FAILED(2, "未能启动扫描，因为无法注册应用程序"),
        SCAN_FAILED_INTERNAL_ERROR(3, "由于内部错误而无法开始扫描"),
        SCAN_FAILED_FEATURE_UNSUPPORTED(4, "由于不支持此功能，未能启动电源优化扫描");

        private int errCode;
        private String errMsg;

        Constants$ScanFailed(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        /**
         * Never returns null. Any code other than 1–4 returns SCAN_FAILED_INTERNAL_ERROR, the same
         * constant as code 3, so the two cannot be told apart afterwards.
         */
        public static Constants$ScanFailed find(int errCode) {
            switch (errCode) {
                case 1:
                    return SCAN_FAILED_ALREADY_STARTED;
                case 2:
                    return SCAN_FAILED_APPLICATION_REGISTRATION_FAILED;
                case 3:
                    return SCAN_FAILED_INTERNAL_ERROR;
                case 4:
                    return SCAN_FAILED_FEATURE_UNSUPPORTED;
            }
            return SCAN_FAILED_INTERNAL_ERROR;
        }

        public int getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "%s{errCode=%d, errMsg='%s'}", name(), errCode, errMsg);
        }
    }
