/*
 * Holds one location fix as public fields and turns its codes into user-facing text. fromProto
 * copies a NezhaLocationProto.Point field by field into a new instance and translates the proto
 * movement state by its numeric value into the local MovementState enum. getLocationTypeLabel,
 * MovementState.parseForString and getPostureText each pick a string resource from a code and
 * resolve it. The last two resolve it through the application from AppContext, so they return null
 * while no application is available.
 */
package com.torsazo.tickids.map;

import android.app.Application;
import android.content.Context;

import com.torsazo.android.common.json.JsonBean;
import com.torsazo.tickids.proto.NezhaLocationProto;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.ResStrings;

public class Point implements JsonBean {
    public boolean userReq;
    public String province;
    public String address;
    public String floor;
    public double lat;
    public double lng;
    public String indoorId;
    public float direction;
    public String city;
    public List<String> poiList;
    /**
     * Numeric posture code read by getPostureText. fromProto does not set it, so converted points
     * keep 0, which getPostureText shows as the default movement text.
     */
    public int posture;
    public MovementState movementState;
    public String locationDescribe;
    public float speed;
    public long timestamp;
    public String country;
    public long timeCost;
    public int userIndoorState;
    /**
     * Source code of the fix. getLocationTypeLabel maps "gps" and "ll" to the GPS label, "wf" to
     * Wi-Fi, "cl" to cell, and anything else to other.
     */
    public String type;
    public float accuracy;
    public String street;

    public enum MovementState {
        DEFAULT, OUTDOOR_DEFAULT, OUTDOOR_IN_CAR, OUTDOOR_HIGH_SPEED_RAIL, OUTDOOR_STAND_BY,
        OUTDOOR_STEP, INDOOR;

        /**
         * Resolves the text through the application's resources rather than a passed Context, and
         * returns null when AppContext has no application. INDOOR and OUTDOOR_DEFAULT have no case
         * of their own, so they fall to the default text, as DEFAULT does.
         */
        public String parseForString() {
            Application application = AppContext.getApplication();
            if (application == null) {
                return null;
            }
            int stringId = -1;
            switch (this) {
                case OUTDOOR_STAND_BY:
                    stringId = ResStrings.movement_stand_by;
                    break;
                case OUTDOOR_STEP:
                    stringId = ResStrings.movement_step;
                    break;
                case OUTDOOR_IN_CAR:
                    stringId = ResStrings.movement_in_car;
                    break;
                case OUTDOOR_HIGH_SPEED_RAIL:
                    stringId = ResStrings.movement_high_speed_rail;
                    break;
                case DEFAULT:
                default:
                    stringId = ResStrings.movement_default;
                    break;
            }
            if (stringId != -1) {
                return application.getResources().getString(stringId);
            }
            return null;
        }
    }

    /**
     * Returns null only when context is null. A null point or a null type yields the other label
     * rather than null. Matching is exact and case-sensitive, so "GPS" also gets the other label.
     */
    public static String getLocationTypeLabel(Context context, Point point){
        if(context == null)
            return null;
        if(point != null&&point.type!=null) {
            if ("gps".equals(point.type) || "ll".equals(point.type)) {
                return context.getString(ResStrings.location_type_gps);
            } else if ("wf".equals(point.type)) {
                return context.getString(ResStrings.location_type_wifi);
            } else if ("cl".equals(point.type)) {
                return context.getString(ResStrings.location_type_cell);
            } else {
                return context.getString(ResStrings.location_type_other);
            }
        }else{
            return context.getString(ResStrings.location_type_other);
        }
    }

    /**
     * Returns null for a null message. Otherwise every field except posture is copied, and
     * movementState stays null only if the message returns no state.
     */
    public static Point fromProto(NezhaLocationProto.Point point) {
        if (point == null) {
            return null;
        }
        Point destPoint = new Point();
        destPoint.lat = point.getLat();
        destPoint.lng = point.getLng();
        destPoint.country = point.getCountry();
        destPoint.province = point.getProvince();
        destPoint.city = point.getCity();
        destPoint.address = point.getAddress();
        // The proto list is copied into a new ArrayList, so the bean holds a mutable list of its
        // own.
        if (point.getPoiListList() != null) {
            destPoint.poiList = new ArrayList<>();
            destPoint.poiList.addAll(point.getPoiListList());
        }
        destPoint.floor = point.getFloor();
        destPoint.direction = point.getDirection();
        destPoint.speed = point.getSpeed();
        destPoint.locationDescribe = point.getLocationDescribe();
        destPoint.userIndoorState = point.getUserIndoorState();
        destPoint.timestamp = point.getTimestamp();
        destPoint.indoorId = point.getIndoorId();
        destPoint.type = point.getType();

        destPoint.accuracy = point.getAccuracy();
        destPoint.userReq = point.getUserReq();
        destPoint.timeCost = point.getTimeCost();
        // States are compared by getNumber() rather than by enum identity, and any number not
        // listed below becomes MovementState.DEFAULT.
        NezhaLocationProto.MovementState source = point.getMovementState();
        if (source != null) {
            int value = source.getNumber();
            if (value == NezhaLocationProto.MovementState.INDOOR.getNumber()) {
                destPoint.movementState = MovementState.INDOOR;
            } else if (value == NezhaLocationProto.MovementState.OUTDOOR_STEP.getNumber()) {
                destPoint.movementState = MovementState.OUTDOOR_STEP;
            } else if (value == NezhaLocationProto.MovementState.OUTDOOR_STAND_BY.getNumber()) {
                destPoint.movementState = MovementState.OUTDOOR_STAND_BY;
            } else if (value == NezhaLocationProto.MovementState.OUTDOOR_HIGH_SPEED_RAIL.getNumber()) {
                destPoint.movementState = MovementState.OUTDOOR_HIGH_SPEED_RAIL;
            } else if (value == NezhaLocationProto.MovementState.OUTDOOR_IN_CAR.getNumber()) {
                destPoint.movementState = MovementState.OUTDOOR_IN_CAR;
            } else {
                destPoint.movementState = MovementState.DEFAULT;
            }
        }
        return destPoint;
    }

    /**
     * Maps posture 0 or -1 to the default text, 1 to stand-by and 2 to step. Any other value, such
     * as 5, leaves stringId at -1 and returns null, as a missing application does.
     */
    public String getPostureText() {
        Application application = AppContext.getApplication();
        if (application == null) {
            return null;
        }
        int stringId = -1;
        switch (posture) {
            case 0:
            case -1:
                stringId = ResStrings.movement_default;
                break;
            case 2:
                stringId = ResStrings.movement_step;
                break;
            // The missing break only falls through into the empty default branch, so stringId
            // keeps the stand-by id.
            case 1:
                stringId = ResStrings.movement_stand_by;
            default:
                break;
        }
        if (stringId != -1) {
            return application.getResources().getString(stringId);
        }
        return null;
    }
}
