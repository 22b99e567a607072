package com.torsazo.companion.aw.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The modules that analytics events and page views are filed under (the names the screens'
 * getModule() return).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Module {
    String ACCOUNT = "account";
    String ALARM = "alarm";
    String EUROPA_OTA = "europaota";
    String FIND_PASSWORD = "findpassword";
    String FITNESS = "fitness";
    String HEALTH = "health";
    String LOGIN = "login";
    String MANAGE = "manage";
    String ROUTINE = "routine";
    String SMART_HOME = "smarthome";
    String SPORT = "sport";
    String TICKIDS_BAND = "tickidsband";
    String TIC_PLUG_PAIR = "ticplugpair";
    String TICPODS = "ticpods";
}
