package com.torsatec.penblesdk;

import java.util.Locale;

    /**
     * Ota推送错误类型
     */
    public enum Constants$OtaPushError {
        /**
         * Declaration order differs from the codes (14 follows 2, and 11 precedes 9), so use
         * getErrCode(), never ordinal(), for the numeric value.
         */
        OTA_PUSH_ERROR_RESTART(1, "重复提交"),
        OTA_PUSH_ERROR_SEND_BLE_FAIL(2, "蓝牙发送失败"),
        OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL(14, "蓝牙指令发送失败"),
        OTA_PUSH_ERROR_FILE_NOT_EXISTS(3, "文件不存在"),
        OTA_PUSH_ERROR_FILE_ERROR(4, "文件错误"),
        OTA_PUSH_ERROR_USER_INTERRUPT(5, "手动中断"),
        OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL(6, "升级失败"),
        OTA_PUSH_ERROR_DEVICE_VERSION_NOT_MATCH(7, "版本信息不匹配"),
        OTA_PUSH_ERROR_DEVICE_FLASH_WRITE_FAIL(8, "FLASH写失败"),
        OTA_PUSH_ERROR_OTA_FILE_SIZE_TOO_LARGE(11, "升级包过大"),
        OTA_PUSH_ERROR_DEVICE_WRITE_MORE_COUNT(9, "尝试次数过多"),
        OTA_PUSH_ERROR_DEVICE_U_DISK_MODE(10, "U盘模式"),
        OTA_PUSH_ERROR_BT_DISCONNECT(12, "蓝牙断开"),
        OTA_PUSH_ERROR_DEVICE_RECORDING(13, "设备正在录音"),
        OTA_PUSH_ERROR_DEVICE_SPACE_LOW(15, "设备剩余空间不足");

        private int errCode;
        private String errMsg;

        Constants$OtaPushError(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        /**
         * Codes 1 and 3–15 each map to their own constant. Code 2 and any value outside 1–15
         * return OTA_PUSH_ERROR_SEND_BLE_FAIL, so the result is never null and an unknown code
         * reads as a send failure. The cases repeat the literals, so changing a code means editing
         * both places.
         */
        public static Constants$OtaPushError find(int errCode) {
            switch (errCode) {
                case 1:
                    return OTA_PUSH_ERROR_RESTART;

                case 3:
                    return OTA_PUSH_ERROR_FILE_NOT_EXISTS;

                case 4:
                    return OTA_PUSH_ERROR_FILE_ERROR;

                case 5:
                    return OTA_PUSH_ERROR_USER_INTERRUPT;

                case 6:
                    return OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL;

                case 7:
                    return OTA_PUSH_ERROR_DEVICE_VERSION_NOT_MATCH;

                case 8:
                    return OTA_PUSH_ERROR_DEVICE_FLASH_WRITE_FAIL;

                case 9:
                    return OTA_PUSH_ERROR_DEVICE_WRITE_MORE_COUNT;

                case 10:
                    return OTA_PUSH_ERROR_DEVICE_U_DISK_MODE;

                case 11:
                    return OTA_PUSH_ERROR_OTA_FILE_SIZE_TOO_LARGE;

                case 12:
                    return OTA_PUSH_ERROR_BT_DISCONNECT;

                case 13:
                    return OTA_PUSH_ERROR_DEVICE_RECORDING;

                case 14:
                    return OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL;

                case 15:
                    return OTA_PUSH_ERROR_DEVICE_SPACE_LOW;

                case 2:
                default:
                    return OTA_PUSH_ERROR_SEND_BLE_FAIL;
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
            // Default-locale formatting, e.g. "OTA_PUSH_ERROR_FILE_ERROR{errCode=4,
            // errMsg='...'}".
            return String.format(Locale.getDefault(), "%s{errCode=%d, errMsg='%s'}", name(), errCode, errMsg);
        }
    }
