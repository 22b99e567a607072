/*
 * Constants turns the numeric codes the recorder pen and the Bluetooth stack report into enum
 * constants, and back again. Each failure enum pairs a code with a readable message. Its static
 * find(int) maps a code back to a constant and falls back to a default constant for unknown codes,
 * so it never returns null. DeviceStatus.find, Manufacturer.find and SettingType.find return null
 * for codes they do not know. Each field is set only in its constructor, so the constants hold no
 * changing state, and no call order matters.
 */
package com.torsatec.penblesdk;

import java.util.Locale;

/**
 * Constants of the recorder-pen SDK: failure reasons, device states and settings.
 */
public final class Constants {

    /**
     * 蓝牙扫描失败类型
     */
    public enum ScanFailed {
        /**
         * The codes 1 to 4 follow declaration order here, so ordinal() + 1 happens to equal
         * errCode in this enum only. The other enums in this class do not keep that order.
         */
        SCAN_FAILED_ALREADY_STARTED(1, "未能启动扫描作为BLE扫描与相同的设置已经开始了应用程序"),
        SCAN_FAILED_APPLICATION_REGISTRATION_FAILED(2, "未能启动扫描，因为无法注册应用程序"),
        SCAN_FAILED_INTERNAL_ERROR(3, "由于内部错误而无法开始扫描"),
        SCAN_FAILED_FEATURE_UNSUPPORTED(4, "由于不支持此功能，未能启动电源优化扫描");

        private int errCode;
        private String errMsg;

        ScanFailed(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        /**
         * Codes 1 to 4 return their own constant. Any other value, such as 0, 5 or a negative
         * number, falls through to SCAN_FAILED_INTERNAL_ERROR. For example, find(9) returns a
         * constant whose getErrCode() is 3, so the result's code can differ from the code passed
         * in.
         */
        public static ScanFailed find(int errCode) {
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
            // The name is followed by the code and the message. For instance,
            // SCAN_FAILED_INTERNAL_ERROR prints as SCAN_FAILED_INTERNAL_ERROR{errCode=3,
            // errMsg='...'}, with the message text taken from the constant.
            return String.format(Locale.getDefault(), "%s{errCode=%d, errMsg='%s'}", name(), errCode, errMsg);
        }
    }

    /**
     * 配对蓝牙失败类型
     */
    public enum ConnectBleFailed {
        /**
         * Declaration order is not code order, because codes 10 and 11 are declared before 6.
         * ordinal() therefore does not match errCode, so convert with getErrCode() and find(),
         * never with ordinal() or values()[i].
         */
        CONNECT_BLE_FAILED_TIMEOUT(1, "蓝牙连接超时"),
        CONNECT_BLE_FAILED_BLE_CONNECT_FAIL(2, "蓝牙连接失败"),
        CONNECT_BLE_FAILED_UUID_IS_EMPTY(3, "UUID为空"),
        CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL(4, "配对相关指令发送失败"),
        CONNECT_BLE_FAILED_HANDSHAKE_FAIL(5, "配对失败"),
        CONNECT_BLE_FAILED_HANDSHAKE_FAIL_DEVICE_RECORDING(10, "正在录音，用户暂时无法确认"),
        CONNECT_BLE_FAILED_HANDSHAKE_FAIL_USER_REFUSE(11, "用户手动拒绝"),
        CONNECT_BLE_FAILED_PROTOCOL_VERSION_NOT_MATCH(6, "配对相关指令发送失败"),
        CONNECT_BLE_FAILED_APP_KEY_NOT_MATCH(7, "APPKey校验失败"),
        CONNECT_BLE_FAILED_SN_NOT_MATCH(8, "设备号校验失败"),
        CONNECT_BLE_FAILED_SYNC_TIME_FAIL(9, "同步时间失败");

        private int errCode;
        private String errMsg;

        ConnectBleFailed(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        /**
         * The switch lists every code from 1 to 11 except 2, which shares the default branch. Code
         * 2 and any unknown code both give CONNECT_BLE_FAILED_BLE_CONNECT_FAIL. For example,
         * find(12) returns a constant whose errCode is 2. Null is never returned.
         */
        public static ConnectBleFailed find(int errCode) {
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
            return String.format(Locale.getDefault(), "%s{errCode=%d, errMsg='%s'}", name(), errCode, errMsg);
        }
    }

    /**
     * 配对Wi-Fi失败类型
     */
    public enum ConnectWifiFailed {
        /**
         * Only five codes exist here: 1, 2, 5, 7 and 10. Codes 5 and 7 carry the same meaning as
         * in ConnectBleFailed (handshake failure and app key mismatch), while 10 means something
         * different there. Compare Wi-Fi and BLE codes only through their own enum.
         */
        CONNECT_WIFI_FAILED_TIMEOUT(1, "Wifi连接超时"),
        CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL(2, "Wifi连接失败"),
        CONNECT_WIFI_FAILED_APP_KEY_NOT_MATCH(7, "APPKey校验失败"),
        CONNECT_WIFI_FAILED_HANDSHAKE_FAIL(5, "配对失败"),
        CONNECT_WIFI_FAILED_SERVER_PORT_USED(10, "服务端口被占用");

        private int errCode;
        private String errMsg;

        ConnectWifiFailed(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        /**
         * Only codes 1, 5, 7 and 10 map to their own constants. Every other value, including 2 and
         * unknown codes, yields CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL, never null.
         */
        public static ConnectWifiFailed find(int errCode) {
            switch (errCode) {
                case 1:
                    return CONNECT_WIFI_FAILED_TIMEOUT;
                case 5:
                    return CONNECT_WIFI_FAILED_HANDSHAKE_FAIL;
                case 7:
                    return CONNECT_WIFI_FAILED_APP_KEY_NOT_MATCH;
                case 10:
                    return CONNECT_WIFI_FAILED_SERVER_PORT_USED;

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

    /**
     * 设备状态
     */
    public enum DeviceStatus {
        /**
         * 空闲
         */
        NONE(0x01),
        /**
         * 录音中
         */
        RECORDING(0x1003);

        /**
         * The code is a long although both values fit in an int, because find() takes a long
         * status code.
         */
        private long code;

        DeviceStatus(long code) {
            this.code = code;
        }

        /**
         * Only 0x01 (idle) and 0x1003 (decimal 4099, recording) are recognised. Any other status,
         * for example 0x1002, returns null, so callers must check for null before using the
         * result.
         */
        public static DeviceStatus find(long code) {
            if (code == 0x01) {
                return NONE;
            }

            if (code == 0x1003) {
                return RECORDING;
            }

            return null;
        }

        public long getCode() {
            return code;
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "%s{code=%d}", name(), code);
        }
    }

    /**
     * 芯片厂商
     */
    public enum Manufacturer {
        /**
         * The chip vendor is told apart by the numeric codes 70 and 89.
         */
        MTK(70),
        Nordic(89);

        private long manufacturerCode;

        Manufacturer(long manufacturerCode) {
            this.manufacturerCode = manufacturerCode;
        }

        /**
         * Codes other than 70 and 89 return null rather than a default vendor.
         */
        public static Manufacturer find(long code) {
            if (code == 70) {
                return MTK;
            }
            if (code == 89) {
                return Nordic;
            }
            return null;
        }

        public long getManufacturerCode() {
            return manufacturerCode;
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "%s{manufacturerCode=%d}", name(), manufacturerCode);
        }
    }

    /**
     * Ota推送错误类型
     */
    public enum OtaPushError {
        /**
         * Declaration order does not follow the codes: 14 is declared third, and 11 comes before 9
         * and 10. Use getErrCode() and find() for conversion, not ordinal().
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

        OtaPushError(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        /**
         * Each code from 1 to 15 has its own case except 2, which shares the default branch. Code
         * 2 and any unknown code give OTA_PUSH_ERROR_SEND_BLE_FAIL. For example, find(16) returns
         * the constant with errCode 2. Code 14 is a separate constant for a command that failed to
         * send.
         */
        public static OtaPushError find(int errCode) {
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
            return String.format(Locale.getDefault(), "%s{errCode=%d, errMsg='%s'}", name(), errCode, errMsg);
        }
    }

    /**
     * This class only groups the two setting enums below and has no members of its own.
     */
    public static final class CommonSettings {

        /**
         * 设置类型
         */
        public enum SettingType {
            BACK_LIGHT_TIME(1),
            BACK_LIGHT_BRIGHTNESS(2),
            LANGUAGE(3),
            AUTO_DELETE_RECORD_FILE(4);

            private int code;

            SettingType(int code) {
                this.code = code;
            }

            /**
             * Codes 1 to 4 map in declaration order. Anything else, such as find(0) or find(5),
             * returns null rather than a default setting.
             */
            public static SettingType find(int code) {
                switch (code) {
                    case 1:
                        return BACK_LIGHT_TIME;

                    case 2:
                        return BACK_LIGHT_BRIGHTNESS;

                    case 3:
                        return LANGUAGE;
                    case 4:
                        return AUTO_DELETE_RECORD_FILE;

                    default:
                        return null;
                }
            }

            public int getCode() {
                return code;
            }
        }

        /**
         * 操作类型
         */
        public enum ActionType {
            /**
             * The two codes are 1 and 2. Unlike the other enums here, this one has no find, so
             * only getCode() exists to turn a constant into its number.
             */
            READ(1),
            SETTING(2);
            private int code;

            ActionType(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }
        }
    }
}
