/*
 * Defines the string paths that name messages, grouped by feature area in nested holder classes
 * that are never instantiated. Most paths are built by appending a segment to a group prefix, such
 * as OTA + "/get_version", which gives "/ota/get_version". Some are written as full literals
 * instead. Every value is a compile-time constant, so Java copies the text into each class that
 * reads it. After changing a value, the classes that use it must be recompiled.
 */
package com.torsazo.tichome.common.message;

public class Path {

    /**
     * Groups setup paths under "/setup". QQ_MUSIC_UPDATE sits in this group but uses neither that
     * prefix nor a leading slash.
     */
    public static final class Setup {
        public static final String SETUP = "/setup";
        public static final String QQ_MUSIC_UPDATE = "tichome/qq_music/device/update";
        /**
         * Resolves to "/setup/device_registered".
         */
        public static final String DEVICE_REGISTERED = SETUP + "/device_registered";
    }


    public static final class Ota {
        /**
         * The five OTA paths below all append to this prefix, so changing it moves all of them.
         */
        public static final String OTA = "/ota";
        public static final String GET_VERSION = OTA + "/get_version";
        public static final String CHECK_UPGRADE = OTA + "/check_upgrade";
        /**
         * Resolves to "/ota/upgrade_comfirm", spelled as written; a receiver comparing text must
         * use exactly this string.
         */
        public static final String UPGRADE_COMFIRM = OTA + "/upgrade_comfirm";
        public static final String DOWNLOAD_READY = OTA + "/download_ready";
        public static final String UPGRADE_STATUS = OTA + "/upgrade_status";
    }

    public static final class Device {
        /**
         * POWER_MODE and EQ act as second-level prefixes under this one; for example,
         * POWER_MODE_GET_STRATEGY resolves to "/device/power_mode/get_strategy".
         */
        public static final String DEVICE = "/device";

        // 设备待机
        public static final String POWER_MODE = DEVICE + "/power_mode";
        // 设备设置待机策略
        public static final String POWER_MODE_SET_STRATEGY = POWER_MODE + "/set_strategy";
        // 设备获取待机策略
        public static final String POWER_MODE_GET_STRATEGY = POWER_MODE + "/get_strategy";
        // 获取设备wifi ssid信息
        public static final String GET_WIFI_SSID = DEVICE + "/get_wifi_ssid";
        // 获取设备蓝牙 name 信息
        public static final String GET_BT_NAME = DEVICE + "/get_bt_name";
        // 获取设备勿扰模式
        public static final String GET_DO_NOT_DISTURB = DEVICE + "/get_do_not_disturb";
        // 设备勿扰模式
        public static final String DO_NOT_DISTURB = DEVICE + "/do_not_disturb";
        // 贪睡模式
        public static final String SNOOZE_MODE = DEVICE + "/snooze_mode";


        public static final String HEARTBEAT = DEVICE + "/heartbeat";

        /**
         * RENAME_CONFIRM also appends to DEVICE, so it is "/device/rename_confirm" and not nested
         * under "/device/rename"; UNBIND and UNBIND_CONFIRM follow the same pattern.
         */
        public static final String RENAME= DEVICE + "/rename";
        public static final String RENAME_CONFIRM= DEVICE + "/rename_confirm";

        // 设备删除所有 log
        public static final String REMOVE_LOGS = DEVICE + "/remove_logs";

        public static final String FEEDBACK = DEVICE + "/feedback";
        //eq
        public static final String EQ = DEVICE + "/eq";
        /**
         * Resolves to "/device/eq/get"; SET_EQ and EQ_ENABLE_ALL likewise sit under "/device/eq".
         */
        public static final String GET_EQ_INFO = EQ + "/get";
        public static final String SET_EQ = EQ + "/set";
        public static final String EQ_ENABLE_ALL = EQ + "/enable_all";

        // Device basic info
        public static final String BASIC_INFO = DEVICE + "/basic_info";

        // TTS 效果
        public static final String SET_TTS_EFFECT = DEVICE + "/set_tts_effect"; // 选择 声音
        /**
         * Resolves to "/device/set_tts_param", a sibling of SET_TTS_EFFECT rather than a sub-path
         * of it.
         */
        public static final String SET_TTS_PARAM = DEVICE + "/set_tts_param";

        // 设备上传 wifi & 蓝牙 & app 信息
        public static final String APP_INFO = DEVICE + "/app_info";

        // 唤醒词
        public static final String SET_HOTWORD = DEVICE + "/set_hotword";

        public static final String UNBIND = DEVICE + "/unbind";
        public static final String UNBIND_CONFIRM = DEVICE + "/unbind_confirm";

        // 设备电池信息
        public static final String ONLINE_STATUS = DEVICE + "/online_status";
        public static final String GET_BATTERY_STATUS = DEVICE + "/get_battery_status";
        public static final String NSD_INFO = DEVICE + "/nsd_info";
        // Mtklog
        public static final String SET_MTKLOG_STATUS = DEVICE + "/set_mtklog_status";
        /**
         * Despite the extra DEVICE_ in the name, this resolves like its neighbours, to
         * "/device/set_user_improve_enable".
         */
        public static final String DEVICE_SET_USER_IMPROVE_ENABLE = DEVICE + "/set_user_improve_enable";
        public static final String DEVICE_GET_USER_IMPROVE_ENABLE = DEVICE + "/get_user_improve_enable";
        // adb
        public static final String SET_ADB_DEBUG = DEVICE + "/set_adb_debug";
        public static final String AUTO_CHANGE_ALARM_MEDIA = DEVICE + "/auto_change_alarm_media";
        // morning call 设置自动播放
        public static final String MORNING_CALL_AUTOPLAY = DEVICE + "/morning_call_autoplay";

    }

    public static final class Media {

        /**
         * Paths below are written either as MEDIA + suffix or as full literals. Both forms
         * currently give the same text; for example, COMMAND_PAUSE equals MEDIA +
         * "/command/pause".
         */
        public static final String MEDIA = "/media";

        // 重复模式
        public static final String COMMAND_SET_REPEAT_MODE = Media.MEDIA + "/command/set_repeat_mode";
        // 设置喜爱
        public static final String COMMAND_SET_FAVORITE = Media.MEDIA + "/command/set_favorite";
        // 设置音量
        public static final String COMMAND_VOLUME = Media.MEDIA + "/command/volume";
        // 恢复播放
        public static final String COMMAND_PLAY = Media.MEDIA + "/command/play";
        /**
         * A full literal: if MEDIA changes, this path, COMMAND_PLAY_CERTAIN_URL, COMMAND and
         * MEDIA_SESSION_INFO keep the old "/media" text.
         */
        public static final String COMMAND_PAUSE = "/media/command/pause";
        /**
         * 用于播放服务器的音频
         */
        public static final String COMMAND_PLAY_CERTAIN_URL = "/media/command/play_certain_url";
        public static final String COMMAND_NEXT = Media.MEDIA + "/command/next";
        public static final String COMMAND_PREVIOUS = Media.MEDIA + "/command/previous";

        /**
         * Holds the common prefix of the command paths above, but none of them is built from it.
         * The toggle entry below is the bare "/togglepause", outside the "/media" tree.
         */
        public static final String COMMAND = "/media/command";
        public static final String MEDIA_SESSION_INFO = "/media/media_session_info";

        // 当没焦点时，暂停键为播放键
        public static final String  COMMAND_PLAY_PAUSE = "/togglepause";




    }

    public static final class Voice {
        /**
         * All four voice paths append to this prefix; for example, VOICE_QUERY is "/voice/query".
         */
        public static final String VOICE = "/voice";
        // ear wakeup
        public static final String VOICE_START_SPEECH = VOICE + "/start_speech";
        // tichome wakeup
        public static final String VOICE_QUERY = VOICE + "/query";

        public static final String VOICE_TRIGGER_SOUND = VOICE + "/trigger_sound";

        // 多关键字
        public static final String VOICE_TRIGGER_MULTIKEYWORDS = VOICE + "/trigger_multikeywords";

        public static final String VOICE_SET_HOTWORD_STATUS = VOICE + "/set_hotword_status";
        public static final String VOICE_GET_HOTWORD_STATUS = VOICE + "/get_hotword_status";
    }

    public static final class Proactive {
        public static final String PROACTIVE = "/proactive";
        public static final String PROACTIVE_PUSH = PROACTIVE + "/intelligent_push";
        public static final String PROACTIVE_MORNING_CALL = PROACTIVE + "/morningcall";

        /**
         * The toggle get and set paths and AI_TRAINING all hang directly off "/proactive".
         */
        public static final String GET_PROACTIVE_PUSH_TOGGLES = PROACTIVE + "/get_proactive_push_toggles";
        public static final String SET_PROACTIVE_PUSH_TOGGLES = PROACTIVE + "/set_proactive_push_toggles";
        /**
         * 设备-》机器学习 //机器学习-》设备
         */
        public static final String AI_TRAINING = PROACTIVE + "/ai_training";
    }

    public static final class MessageMachine {
        /**
         * Only the prefix is defined; this group has no sub-paths.
         */
        public static final String MESSAGE_MACHINE = "/message_machine";

    }

    public static final class Vpa {
        /**
         * Like Setup.QQ_MUSIC_UPDATE and TorsazoApp.SYNC_STATE, this value has no leading slash and
         * must be matched exactly as written.
         */
        public static final String VPA_USER_REMIND = "vpa/user/remind";
    }

    public static final class Ticpod {
        /**
         * A full literal with no shared prefix constant in its group.
         */
        public static final String BE_SECRETARY_CALL = "/be/secretary/call";
    }

    public static final class QqSdk {

        /**
         * Resolves to "/qq_sdk/get_music_quality"; the setter mirrors it with "set".
         */
        public static final String QQ_SDK = "/qq_sdk";
        public static final String QQ_SDK_GET_MUSIC_QUALITY = QQ_SDK + "/get_music_quality";
        public static final String QQ_SDK_SET_MUSIC_QUALITY = QQ_SDK + "/set_music_quality";
    }

    public static final class LocalPlay {
        public static final String LOCAL_PLAY = "/local_play";
        public static final String LOCAL_PLAY_MEDIA_PLAY = LOCAL_PLAY + "/play_media";
        public static final String LOCAL_PLAY_TRIGGER_SYNC = LOCAL_PLAY + "/trigger_media_sync";
    }

    public static final class TorsazoApp {
        public static final String SYNC_STATE = "sync_state";
    }

    public static final class Andlink {
        public static final String ANDLINK = "/andlink";
        /**
         * Nests twice, so ENABLE resolves to "/andlink/voip/enable".
         */
        public static final String ANDLINK_VOIP = ANDLINK + "/voip";
        public static final String ENABLE = ANDLINK_VOIP + "/enable";
        public static final String DISABLE = ANDLINK_VOIP + "/disable";
        public static final String CONTACT_CHANGE = ANDLINK_VOIP + "/contact_change";
    }
}
