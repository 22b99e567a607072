package com.torsazo.companion.aw.network.model;

import com.google.gson.annotations.SerializedName;
import com.torsazo.android.common.json.JsonBean;

/**
 * What a smart plug is told to do: power on (1) or off (0).
 */
public class Action implements JsonBean {
    @SerializedName("power_state")
    public int powerState;

    @Override
    public String toString() {
        return "Action{powerState=" + powerState + '}';
    }
}
