/*
 * Carries one routine between screens as a Parcel, with the same fields Gson fills from JSON. The
 * parcel constructor and writeToParcel must read and write in exactly the same order. That order
 * is the id, then a 0/1 flag with the meta name, then the typed list of steps. Each ActionItem
 * does the same for its own fields: the action id, four cfg fields, then a 0/1 flag with the power
 * state.
 */
package com.torsazo.companion.aw.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One routine (scene) of the user's smart home, as the routines API returns it: its id, its name
 * (scenarioMeta) and its steps in order. A step (ActionItem) either switches a device (actionId 8,
 * cfg.id and cfg.action) or waits (actionId 5, cfg.delay seconds).
 */
public class ScenariosItem implements Parcelable {
    @SerializedName("scenario_id")
    public String scenarioId;
    @SerializedName("scenario_meta")
    public Meta scenarioMeta;
    public List<ActionItem> actions = new ArrayList<>();

    public ScenariosItem() {
    }

    public ScenariosItem(Parcel in) {
        scenarioId = in.readString();
        // The int written by writeToParcel says whether a name follows; 0 leaves scenarioMeta null
        // and moves straight on to the step list.
        if (in.readInt() == 1) {
            scenarioMeta = new Meta();
            scenarioMeta.name = in.readString();
        }
        // Reads the count and then each step through ActionItem.CREATOR, matching the
        // writeTypedList call in writeToParcel.
        actions = in.createTypedArrayList(ActionItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scenarioId);
        // The flag comes before the value so the reader knows whether a string follows; a null
        // meta writes only 0.
        dest.writeInt(scenarioMeta == null ? 0 : 1);
        if (scenarioMeta != null) {
            dest.writeString(scenarioMeta.name);
        }
        dest.writeTypedList(actions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScenariosItem> CREATOR = new Creator<ScenariosItem>() {
        @Override
        public ScenariosItem createFromParcel(Parcel source) {
            return new ScenariosItem(source);
        }

        @Override
        public ScenariosItem[] newArray(int size) {
            return new ScenariosItem[size];
        }
    };

    /**
     * Only name goes into the parcel, so any other meta data is lost when the routine is passed
     * between screens.
     */
    public static class Meta {
        public String name;
    }

    public static class Action {
        @SerializedName("power_state")
        public int powerState;
    }

    /**
     * One class serves both kinds of step, so a device step leaves delay at 0 and a wait step
     * leaves action null.
     */
    public static class ActionCfg {
        public String name;
        @SerializedName("display_type")
        public String displayType;
        public int id;
        public int delay;
        public Action action;

        public ActionCfg(String name, String displayType, int id, int delay) {
            this.name = name;
            this.displayType = displayType;
            this.id = id;
            this.delay = delay;
        }
    }

    public static class ActionItem implements Parcelable {
        @SerializedName("action_id")
        public int actionId;
        public ActionCfg cfg;

        public ActionItem(ActionCfg cfg) {
            this.cfg = cfg;
        }

        public ActionItem(Parcel in) {
            actionId = in.readInt();
            // Java evaluates arguments left to right, so the four reads follow the write order
            // name, displayType, id, delay; reordering the constructor's parameters would mix
            // these values up.
            cfg = new ActionCfg(in.readString(), in.readString(), in.readInt(), in.readInt());
            if (in.readInt() == 1) {
                cfg.action = new Action();
                cfg.action.powerState = in.readInt();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // cfg must be set before writing, as its fields are read here without a check.
            dest.writeInt(actionId);
            dest.writeString(cfg.name);
            dest.writeString(cfg.displayType);
            dest.writeInt(cfg.id);
            dest.writeInt(cfg.delay);
            // Same flag scheme as the meta: 0 means no action follows and the reader leaves
            // cfg.action null.
            dest.writeInt(cfg.action == null ? 0 : 1);
            if (cfg.action != null) {
                dest.writeInt(cfg.action.powerState);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActionItem> CREATOR = new Creator<ActionItem>() {
            @Override
            public ActionItem createFromParcel(Parcel source) {
                return new ActionItem(source);
            }

            @Override
            public ActionItem[] newArray(int size) {
                return new ActionItem[size];
            }
        };
    }
}
