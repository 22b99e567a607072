package com.torsatec.penblesdk;

import java.util.Locale;

    /**
     * 芯片厂商
     */
    public enum Constants$Manufacturer {
        MTK(70),
        Nordic(89);

        private long manufacturerCode;

        Constants$Manufacturer(long manufacturerCode) {
            this.manufacturerCode = manufacturerCode;
        }

        /**
         * Returns null for any code other than 70 and 89, so callers must check. The literals here
         * must stay in step with the constants.
         */
        public static Constants$Manufacturer find(long code) {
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
