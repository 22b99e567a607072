package com.torsatec.penblesdk;

    /**
     * 设置类型
     */
    public enum Constants$CommonSettings$SettingType {
        BACK_LIGHT_TIME(1),
        BACK_LIGHT_BRIGHTNESS(2),
        LANGUAGE(3),
        AUTO_DELETE_RECORD_FILE(4);

        private int code;

        Constants$CommonSettings$SettingType(int code) {
            this.code = code;
        }

        /**
         * Returns null for any code outside 1–4, so callers must check. The cases repeat the
         * literals, so changing a code means editing both places.
         */
        public static Constants$CommonSettings$SettingType find(int code) {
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
