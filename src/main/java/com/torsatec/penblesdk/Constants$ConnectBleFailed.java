package com.torsatec.penblesdk;

import java.util.Locale;

    /**
     * 配对蓝牙失败类型
     */
    public enum Constants$ConnectBleFailed {
        CONNECT_BLE_FAILED_TIMEOUT(1, "蓝牙连接超时"),
        CONNECT_BLE_FAILED_BLE_CONNECT_FAIL(2, "蓝牙连接失败"),
        CONNECT_BLE_FAILED_UUID_IS_EMPTY(3, "UUID为空"),
        CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL(4, "配对相关指令发送失败"),
        CONNECT_BLE_FAILED_HANDSHAKE_FAIL(5, "配对失败"),
        /**
         * Declaration order does not follow the codes (10 and 11 come before 6), so ordinal() is
         * not the error code; use getErrCode().
         */
        CONNECT_BLE_FAILED_HANDSHAKE_FAIL_DEVICE_RECORDING(10, "正在录音，用户暂时无法确认"),
        CONNECT_BLE_FAILED_HANDSHAKE_FAIL_USER_REFUSE(11, "用户手动拒绝"),
        CONNECT_BLE_FAILED_PROTOCOL_VERSION_NOT_MATCH(6, "配对相关指令发送失败"),
        CONNECT_BLE_FAILED_APP_KEY_NOT_MATCH(7, "APPKey校验失败"),
        CONNECT_BLE_FAILED_SN_NOT_MATCH(8, "设备号校验失败"),
        CONNECT_BLE_FAILED_SYNC_TIME_FAIL(9, "同步时间失败");

        private int errCode;
        private String errMsg;

        Constants$ConnectBleFailed(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        /**
         * Never returns null: code 2 and any unmapped value, such as 0 or 12, fall through to
         * CONNECT_BLE_FAILED_BLE_CONNECT_FAIL. The cases repeat the literals, so a changed code
         * must be updated here too.
         */
        public static Constants$ConnectBleFailed find(int errCode) {
            switch (errCode) {
                case 1:
                    return CONNECT_BLE_FAILED_TIMEOUT;
                case 3:
                    return CONNECT_BLE_FAILED_UUID_IS_EMPTY;
                case 4:
                    return CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL;
                case 5:
                    return CONNECT_BLE_FAILED_HANDSHAKE_FAIL;
                case 6:
                    return CONNECT_BLE_FAILED_PROTOCOL_VERSION_NOT_MATCH;
                case 7:
                    return CONNECT_BLE_FAILED_APP_KEY_NOT_MATCH;
                case 8:
                    return CONNECT_BLE_FAILED_SN_NOT_MATCH;
                case 9:
                    return CONNECT_BLE_FAILED_SYNC_TIME_FAIL;
                case 10:
                    return CONNECT_BLE_FAILED_HANDSHAKE_FAIL_DEVICE_RECORDING;
                case 11:
                    return CONNECT_BLE_FAILED_HANDSHAKE_FAIL_USER_REFUSE;

                case 2:
                default:
                    return CONNECT_BLE_FAILED_BLE_CONNECT_FAIL;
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
            // Formats with the default locale, e.g. "CONNECT_BLE_FAILED_TIMEOUT{errCode=1,
            // errMsg='...'}".
            return String.format(Locale.getDefault(), "%s{errCode=%d, errMsg='%s'}", name(), errCode, errMsg);
        }
    }
