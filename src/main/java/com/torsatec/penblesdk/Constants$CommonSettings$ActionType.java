package com.torsatec.penblesdk;

    /**
     * 操作类型
     */
    public enum Constants$CommonSettings$ActionType {
        READ(1),
        SETTING(2);
        /**
         * Numeric code of the action; this enum has no lookup from a code back to a constant.
         */
        private int code;

        Constants$CommonSettings$ActionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
