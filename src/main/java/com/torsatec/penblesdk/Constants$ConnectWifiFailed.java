package com.torsatec.penblesdk;

import java.util.Locale;

    /**
     * 配对Wi-Fi失败类型
     */
    public enum Constants$ConnectWifiFailed {
        CONNECT_WIFI_FAILED_TIMEOUT(1, "Wifi连接超时"),
        CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL(2, "Wifi连接失败"),
        /**
         * Declared out of code order (7 before 5), so ordinal() does not track errCode.
         */
        CONNECT_WIFI_FAILED_APP_KEY_NOT_MATCH(7, "APPKey校验失败"),
        CONNECT_WIFI_FAILED_HANDSHAKE_FAIL(5, "配对失败"),
        CONNECT_WIFI_FAILED_SERVER_PORT_USED(10, "服务端口被占用");

        private int errCode;
        private String errMsg;

        Constants$ConnectWifiFailed(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        /**
         * Only codes 1, 5 and 7 map to their own constants. Every other value, including 2 and
         * unknown codes, yields CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL, never null.
         */
        public static Constants$ConnectWifiFailed find(int errCode) {
            switch (errCode) {
                case 1:
                    return CONNECT_WIFI_FAILED_TIMEOUT;
                case 5:
                    return CONNECT_WIFI_FAILED_HANDSHAKE_FAIL;
                case 7:
                    return CONNECT_WIFI_FAILED_APP_KEY_NOT_MATCH;

                case 2:
                default:
                    return CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL;
            }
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
