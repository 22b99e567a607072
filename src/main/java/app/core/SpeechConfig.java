package app.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.torsazo.companion.aw.base.ServerSettings;

/**
 * Settings of the speech SDK for this app: edition and language, the hotword model in use, the
 * hotword update server, and the values sent with each recognition.
 */
public class SpeechConfig {
    public static final String DEFAULT_LANGUAGE = "zh-CN";
    /** SDK version sent with each recognition; above 40000 the named start keys are used. */
    public static final int SDK_VERSION = 40100;
    public static final String EDITION_PHONE = "phone";
    public static final String EDITION_GLOBAL = "global";
    public static final String EDITION_AUTO = "auto";
    public static final String EDITION_HOME = "home";
    public static final String EDITION_HOME_PRO = "home_pro";
    public static final String EDITION_HOME_MINI = "home_mini";
    public static final String EDITION_HOME_LITE = "home_lite";
    public static final String DEFAULT_UPDATE_HOST = "https://speech-update.example/hotword/check";

    public static final boolean disableFileLog = !"eng".equals(Build.TYPE);
    public static volatile boolean shortTimeoutEnabled = false;
    public static volatile boolean retryConnectEnabled = false;
    public static volatile boolean appsEnabled = true;
    public static volatile boolean oversea = false;
    public static volatile String edition = EDITION_PHONE;
    public static volatile String language = DEFAULT_LANGUAGE;
    public static volatile String appKey;
    public static volatile String location;
    public static volatile String outputDir;
    public static volatile String hotwordModelPath;
    public static volatile int startSilenceMs = 5000;
    public static volatile int endSilenceMs = 1000;
    public static final HotwordConfig hotwordConfig = new HotwordConfig();

    static {
        hotwordConfig.enabled = true;
        hotwordConfig.host = DEFAULT_UPDATE_HOST;
        hotwordConfig.channel = "release";
        hotwordConfig.model = Build.MODEL;
        hotwordConfig.version = String.valueOf(SDK_VERSION);
    }

    public static final SpeechConfig instance = new SpeechConfig();

    public static SpeechConfig getInstance() {
        return instance;
    }

    public static boolean isEnglish() {
        return language != null && language.startsWith("en");
    }

    public static boolean isOversea() {
        return oversea;
    }

    public static boolean hasApps() {
        return appsEnabled;
    }

    public static boolean isGlobalEdition() {
        return EDITION_GLOBAL.equals(edition);
    }

    public static boolean isAutoEdition() {
        return EDITION_AUTO.equals(edition);
    }

    public static boolean isHomeEdition() {
        return EDITION_HOME.equals(edition);
    }

    public static boolean isHomeProEdition() {
        return EDITION_HOME_PRO.equals(edition);
    }

    public static boolean isHomeMiniEdition() {
        return EDITION_HOME_MINI.equals(edition);
    }

    public static boolean isHomeLiteEdition() {
        return EDITION_HOME_LITE.equals(edition);
    }

    /** The edition in use. */
    public static String current() {
        return edition;
    }

    /** The hotword model type of an edition: the edition's name. */
    public static String modelType(String edition) {
        return edition;
    }

    /** The default model file of a type is "<type>_<suffix>", the suffix naming the language. */
    public static String modelSuffix(String edition) {
        return (isEnglish() ? "en" : "zh") + ".model";
    }

    public static void setModelPath(String path) {
        hotwordModelPath = path;
    }

    public static String modelPath() {
        return hotwordModelPath;
    }

    /** The hotword update settings, with the server address as ServerSettings gives it. */
    public static HotwordConfig getHotwordConfig() {
        HotwordConfig config = new HotwordConfig();
        config.enabled = hotwordConfig.enabled;
        config.host = hotwordConfig.host == null ? null : ServerSettings.url(hotwordConfig.host);
        config.channel = hotwordConfig.channel;
        config.model = hotwordConfig.model;
        config.version = hotwordConfig.version;
        return config;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setLocation(String csv) {
        location = csv;
    }

    public static void setOutputDir(String dir) {
        outputDir = dir;
    }

    public static int getSdkVersion() {
        return SDK_VERSION;
    }

    public static int getStartSilence() {
        return startSilenceMs;
    }

    public static int getEndSilence() {
        return endSilenceMs;
    }

    /** Format of the recognition result the server returns. */
    public static String getOutputFormat() {
        return "json";
    }

    /** The device's Android id ("" before the app has a context). */
    public static String getDeviceId() {
        Context context = AppContext.get();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Whether a failed websocket connection is tried once more. */
    public static boolean isRetryConnectEnabled() {
        return retryConnectEnabled;
    }
}
