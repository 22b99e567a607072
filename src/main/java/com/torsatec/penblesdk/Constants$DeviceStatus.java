package com.torsatec.penblesdk;

import java.util.Locale;

    /**
     * 设备状态
     */
    public enum Constants$DeviceStatus {
        /**
         * 空闲
         */
        NONE(0x01),
        /**
         * 录音中
         */
        RECORDING(0x1003);

        private long code;

        Constants$DeviceStatus(long code) {
            this.code = code;
        }

        /**
         * Returns null for anything but 0x01 (idle) and 0x1003 (4099, recording). These literals
         * must be kept in step with the constants above.
         */
        public static Constants$DeviceStatus find(long code) {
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
