package com.torsazo.ticpod.ble.fastble.data;

public enum BleScanState {
    /**
     * getCode returns these values, not the ordinal: -1 for idle and 1 for scanning.
     */
    STATE_IDLE(-1), STATE_SCANNING(1);

    private BleScanState(int i) {
        this.code = i;
    }

    public int getCode() {
        return code;
    }

    private int code;
}
