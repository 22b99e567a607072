/*
 * Maps an action-type string, and for generic control requests a JSON config, to the action object
 * that represents it. createAction switches on the exact type string. A long run of types share
 * one plain PluginBase.Action2 that just carries the type, and most others get their own subclass.
 * A few fall through to GenericAction, and anything unlisted throws. The generic control type is
 * handed to ControlActionFactory, which reads the config's "object" and "action" fields and picks
 * a class from their combination. Neither method keeps state, and each successful call builds a
 * new action.
 */
package app.core;

import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Holder of static factory methods only; no instance is ever needed.
 */
public class ActionFactory {
    /**
     * Returns a fresh action for actionType; requestConfig is read only for the generic control
     * type and may be null for every other type. A null actionType fails at the switch with a
     * NullPointerException, because a Java string switch calls hashCode on the value. Matching is
     * exact and case-sensitive, so a type that differs by a single character lands in the default
     * branch and throws.
     */
    public static PluginBase.Action2 createAction(String actionType, JsonObject requestConfig) {
        switch (actionType) {
            // Every label in this run has one outcome: a plain Action2 built from the incoming
            // string, so callers can tell these apart only by the type it carries. To support
            // another simple type without a dedicated class, add its string here; if it is left
            // out, it reaches the default branch and throws.
            case "com.torsazo.semantic.action.ACRCloud.PLAY":
            case "com.torsazo.semantic.action.MUSIC.PLAY_RANDOM":
            case "com.torsazo.semantic.action.PUSH.GREET":
            case "com.torsazo.semantic.action.MUSIC.SINGLE_LOOP":
            case "com.torsazo.semantic.action.MUSIC.PLAY_SEQUENTIALLY":
            case "com.torsazo.semantic.action.CANCEL_FAVOR":
            case "com.torsazo.semantic.action.ACRCloud.START":
            case "com.torsazo.semantic.action.HELPER.START":
            case "com.torsazo.semantic.action.CONTROL.CLOSE_CONVERSATION_FLOW":
            case "com.torsazo.semantic.action.VERSION.QUERY":
            case "com.torsazo.semantic.action.MUSIC.REPLAY":
            case "com.torsazo.semantic.action.NAVIGATION.CLOSE":
            case "com.torsazo.semantic.action.control.ASK_LOCATION":
            case "com.torsazo.semantic.action.POWER.OFF":
            case "com.torsazo.semantic.action.MUSIC.DOWNLOAD_MUSIC":
            case "com.torsazo.semantic.action.MUSIC.NEXT_ONE":
            case "com.torsazo.semantic.action.MUSIC.PLAY_FAVORITE":
            case "com.torsazo.watchpay.OPEN":
            case "com.torsazo.action.EVENT.CANCEL":
            case "com.torsazo.semantic.action.NOTE.START":
            case "com.torsazo.semantic.action.VERSION.NEWEST.QUERY":
            case "com.torsazo.semantic.action.ALARM.STOP":
            case "com.torsazo.semantic.action.MUSIC.LOOP":
            case "com.torsazo.semantic.action.CONTROL.BACK_HOME":
            case "com.torsazo.semantic.action.MUSIC.CLOSE":
            case "com.torsazo.semantic.action.MUSIC.PAUSE":
            case "com.torsazo.semantic.action.MUSIC.START":
            case "com.torsazo.semantic.action.MUSIC.LAST_ONE":
            case "com.torsazo.semantic.action.WIFI.QUERY":
            case "com.torsazo.semantic.action.MESSAGE.START":
            case "com.torsazo.semantic.action.ONEBOX.NEXT_PAGE":
            case "com.torsazo.semantic.action.DIAL.ANDLINK_UPLOAD_LOG":
            case "com.torsazo.semantic.action.MUSIC.FAVORITE_MUSIC":
            case "com.torsazo.action.EVENT.PUSH":
            case "com.torsazo.semantic.action.REBOOT":
            case "com.torsazo.public.action.not_support":
            case "com.torsazo.semantic.action.WAKEUP":
            case "com.torsazo.semantic.action.PRODUCT.MODEL.QUERY":
            case "com.torsazo.semantic.action.VOICEMEMO":
            case "com.torsazo.semantic.action.MUSIC.CONTINUE":
            case "com.torsazo.semantic.action.VOLUME.QUERY":
            case "com.torsazo.semantic.action.ONEBOX.LAST_PAGE":
            case "com.torsazo.semantic.action.LOGIN":
            case "com.torsazo.semantic.action.DISPLAY_BATTERY":
            case "com.torsazo.home.mini.LOOKUP.BATTERY":
            case "com.torsazo.semantic.action.PUSH.CHECK_MSG":
                return new PluginBase.Action2(actionType);
            case "com.torsazo.semantic.action.NAVIGATION.GOTO":
                return new NavigationGotoAction();
            case "com.torsazo.semantic.action.CONTROL.TOGGLE":
                return new ToggleAction();
            // For the generic control type the config decides the concrete class. With a config
            // present, the result comes from ControlActionFactory, every shown branch of which
            // returns a new object. With a null config, the break skips to the generic fallback
            // after the switch instead of failing.
            case "com.torsazo.semantic.action.CONTROL":
                if (requestConfig != null) {
                    return ControlActionFactory.createControlAction(requestConfig);
                }
                break;
            case "com.torsazo.semantic.action.CONTROL.VOLUME":
                return new VolumeAction();
            // Both translation types map to one class; the type string passed in is the only thing
            // that differs between the two results.
            case "com.torsazo.realtime.translation.unsupport":
            case "com.torsazo.realtime.translation.support":
                return new TranslationAction(actionType);
            case "com.torsazo.semantic.public.phone.make_call":
                return new PhoneMakeCallAction();
            case "com.torsazo.semantic.FITNESS":
                return new FitnessAction();
            case "com.torsazo.semantic.FDT.SELECTION":
                return new FdtSelectionAction();
            case "com.torsazo.semantic.action.DISPLAY_STEPCOUNT":
                return new StepCountAction();
            case "com.torsazo.semantic.action.STOP_RECORDING":
                return new StopRecordingAction();
            case "com.torsazo.semantic.action.BLOOD_OXYGEN_MEASURING":
                return new BloodOxygenAction();
            case "com.torsazo.semantic.action.START_RECORDING":
                return new StartRecordingAction();
            case "com.torsazo.semantic.action.TAXI.CALL":
                return new TaxiCallAction();
            // Listing these three types here keeps them out of the default exception; the break
            // yields a GenericAction below.
            case "com.torsazo.semantic.action.COUNTDOWN_DEL":
            case "com.torsazo.semantic.action.COUNTDOWN":
            case "com.torsazo.semantic.action.COUNTDOWN_LOOK":
                break;
            // A bare "clientaction" type, rather than a dotted name, gets its own class carrying
            // the string.
            case "clientaction":
                return new ClientAction(actionType);
            case "com.torsazo.semantic.action.DAY_HEART_RATE":
                return new DayHeartRateAction();
            case "com.torsazo.semantic.action.TIMER_TASK.EXEC":
                return new TimerTaskAction();
            case "com.torsazo.semantic.action.PAUSE_RECORDING":
                return new PauseRecordingAction();
            case "com.torsazo.semantic.action.TENCENT.MEDIA.PLAY":
                return new TencentMediaPlayAction();
            case "com.torsazo.semantic.action.REMINDER.DEL":
                return new ReminderDelAction();
            case "com.torsazo.semantic.action.REMINDER.SET":
                return new ReminderSetAction();
            case "com.torsazo.semantic.action.IOT.CONTROL":
                return new IotControlAction();
            case "com.torsazo.semantic.action.CALENDAR.BROWSE":
                return new CalendarBrowseAction();
            case "com.torsazo.semantic.action.ALARM.LOOK":
                return new AlarmLookAction();
            case "com.torsazo.semantic.action.ACTIVE_DURATION":
                return new ActiveDurationAction();
            case "com.torsazo.semantic.action.MUSIC.PLAY":
                return new MusicPlayAction();
            case "com.torsazo.semantic.public.phone.call_back":
                return new PhoneCallBackAction();
            case "com.torsazo.semantic.public.phone.redial":
                return new PhoneRedialAction();
            case "com.torsazo.semantic.action.CHECK_HEART_RATE":
                return new CheckHeartRateAction();
            case "com.torsazo.semantic.action.public_phone_find_contact":
                return new FindContactAction();
            case "com.torsazo.semantic.action.FEEDBACK":
                return new FeedbackAction();
            case "com.torsazo.semantic.action.PODCAST":
                return new PodcastAction();
            case "com.torsazo.semantic.action.OPEN_WEBSITE":
                return new OpenWebsiteAction();
            case "com.torsazo.semantic.action.SMS.SEND":
                return new SmsSendAction();
            case "com.torsazo.semantic.action.PRESSURE_SEARCH":
                return new PressureSearchAction();
            case "com.torsazo.semantic.action.EXERCISE_DURATION":
                return new ExerciseDurationAction();
            case "com.torsazo.semantic.action.CHARGING_CALORIES":
                return new ChargingCaloriesAction();
            case "com.torsazo.semantic.action.REAL_HEART_RATE":
                return new RealHeartRateAction();
            case "com.torsazo.semantic.action.REMINDER.LOOK":
                return new ReminderLookAction();
            case "com.torsazo.semantic.action.HEALTH_GOAL":
                return new HealthGoalAction();
            case "com.torsazo.semantic.action.CALL.DIAL":
                return new CallDialAction();
            case "com.torsazo.semantic.action.CONTROL.APP.TOGGLE":
                return new AppToggleAction();
            case "com.torsazo.semantic.ACTIVITY":
                return new ActivityAction();
            case "com.torsazo.semantic.action.PRESSURE_MEASURING":
                return new PressureMeasuringAction();
            case "com.torsazo.semantic.action.PODCAST.PLAY":
                return new PodcastPlayAction();
            case "com.torsazo.semantic.action.ALARM.DEL":
                return new AlarmDelAction();
            case "com.torsazo.semantic.action.ALARM.SET":
                return new AlarmSetAction();
            case "com.torsazo.semantic.action.MOVING_DISTANCE":
                return new MovingDistanceAction();
            // Unlisted types are rejected rather than ignored: the caller receives an unchecked
            // RuntimeException naming the type, e.g. "unknown client action [foo.BAR]". Locale.US
            // keeps the formatted message independent of the device's default locale.
            default:
                String message = String.format(Locale.US, "unknown client action [%s]", actionType);
                throw new RuntimeException(message);
        }
        // Control requests without config and countdown actions fall back to a generic action.
        return new GenericAction(actionType);
    }

    /**
     * Nested factory for the generic control type; it chooses a class from the pair of config
     * fields rather than from a type string.
     */
    public static class ControlActionFactory {
        public static PluginBase.Action2 createControlAction(JsonObject requestConfig) {
            // Both fields default to the empty string, so a missing key never reaches the switches
            // as absent. An empty object falls into the outer default branch, and an empty action
            // falls into an inner default.
            String object = "";
            String action = "";
            if (requestConfig.has("object")) {
                object = PluginBase.Action2.getString(requestConfig, "object");
            }
            if (requestConfig.has("action")) {
                action = PluginBase.Action2.getString(requestConfig, "action");
            }
            // The outer switch is on the target object. Worked cases:
            // {"object":"wifi","action":"turn_on"} gives ToggleAction, and
            // {"object":"wifi","action":"status"} gives UnknownAction. {"object":"volume"} gives
            // VolumeAction whatever the action is. {"action":"turn_on"} with no object gives
            // AppToggleAction through the default branch.
            switch (object) {
                case "auto_screen_light":
                case "system_update":
                case "do_not_disturb":
                case "ambient_setting":
                case "reboot":
                case "cellular":
                case "stay_on_mode":
                case "power_saving_mode":
                case "waist_mode":
                case "gesture_control":
                case "mute":
                case "wifi":
                case "reset":
                case "airplane_mode":
                case "snooze_mode":
                case "find_phone":
                case "gesture_music":
                case "gesture_photo":
                case "ambient_mode":
                case "poweroff":
                case "hotspot":
                case "hotword":
                case "ringtone_mode":
                case "settings":
                case "location":
                case "bluetooth":
                    // For these listed system objects only turn_on and turn_off are accepted, and
                    // both map to ToggleAction. The object name is not passed to its constructor.
                    switch (action) {
                        case "turn_on":
                        case "turn_off":
                            return new ToggleAction();
                        default:
                            return new UnknownAction();
                    }
                // Volume and brightness ignore the action field entirely.
                case "volume":
                    return new VolumeAction();
                case "brightness":
                    return new BrightnessAction();
                // Any other object, including a missing one, is decided by the action alone. Here
                // turn_on and turn_off give AppToggleAction, not the ToggleAction used for the
                // listed system objects. Three actions become plain Action2 objects with fixed
                // type strings, and the power_off one carries the same string as the POWER.OFF
                // case in createAction.
                default:
                    switch (action) {
                        case "find_my_phone":
                            return new PluginBase.Action2("com.torsazo.semantic.action.FIND.PHONE");
                        case "turn_on":
                        case "turn_off":
                            return new AppToggleAction();
                        case "lock_screen":
                            return new PluginBase.Action2("com.torsazo.semantic.action.LOCK.SCREEN");
                        case "power_off":
                            return new PluginBase.Action2("com.torsazo.semantic.action.POWER.OFF");
                        default:
                            return new UnknownAction();
                    }
            }
        }
    }
}
