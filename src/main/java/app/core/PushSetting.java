/*
 * Flattens a protobuf watch setting into plain objects with public fields, the shape the watch
 * reads as JSON. It holds the kid id, safe areas as a centre and a distance, class-time periods
 * that turn the watch off, and auto-boot times. of() is the only code here that fills it.
 */
package app.core;

import com.torsazo.tickids.proto.SettingProto;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch settings in the JSON form the watch reads from a pushed command.
 */
public class PushSetting {
    public String kidsId;
    public List<Area> safeAreas = new ArrayList<>();
    public List<Period> disableInClass = new ArrayList<>();
    public boolean autoBoot;
    public String bootTime;
    public String shutdownTime;

    public static class Area {
        public String title;
        public double lat;
        public double lng;
        public int distance;
    }

    public static class Period {
        public boolean enabled;
        public List<Integer> weekday;
        public List<String> time = new ArrayList<>();
    }

    /**
     * Copies every safe area and class-time entry in the proto's order, so list positions match
     * the source.
     */
    public static PushSetting of(SettingProto.Setting setting) {
        PushSetting push = new PushSetting();
        push.kidsId = setting.getKidsId();
        for (SettingProto.Area area : setting.getSafeAreaList()) {
            Area a = new Area();
            a.title = area.getTitle();
            a.lat = area.getLat();
            a.lng = area.getLng();
            a.distance = area.getDistance();
            push.safeAreas.add(a);
        }
        for (SettingProto.Time time : setting.getDisableInClassList()) {
            Period p = new Period();
            p.enabled = time.getEnabled();
            // Copied into a new list, so the push object does not share the proto's list.
            p.weekday = new ArrayList<>(time.getWeekdayList());
            for (SettingProto.Period period : time.getPeriodList()) {
                p.time.add(period.getTime());
            }
            push.disableInClass.add(p);
        }
        // All three auto-boot values come from the one nested auto-boot message.
        push.autoBoot = setting.getAutoBootSetting().getAutoBoot();
        push.bootTime = setting.getAutoBootSetting().getBootTime();
        push.shutdownTime = setting.getAutoBootSetting().getShutdownTime();
        return push;
    }
}
