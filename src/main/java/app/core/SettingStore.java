/*
 * Process-wide static fields for the paired watch: name, id, firmware version, Bluetooth address,
 * connection, binding and update status, plus action strings. deviceId and bleVersion start as
 * null, while deviceName and bleAddress start as empty strings, so readers must handle both.
 */
package app.core;

public class SettingStore {

    public static String PREF_NAME = "SettingSP";
    /**
     * 手表名称
     */
    public static String deviceName = "";

    /**
     * 手表ID
     */
    public static String deviceId;

    /**
     * 手表电量
     */
    public static String ACTION_READ_BATTERY = "read_battery_action";
    /**
     * 固件软件版本
     */
    public static String bleVersion;
    public static String ACTION_READ_BLE_VERSION = "read_ble_version_action";

    /**
     * 手表蓝牙连接
     */
    public static boolean bleConnected;
    /**
     * mac地址
     */
    public static String bleAddress = "";

    /**
     * 蓝牙状态
     */
    public static int bleState;

    public static String ACTION_BLE_UPDATE_AGAIN = "ble_update_again";


    /**
     * Static booleans start false until some caller sets them.
     */
    public static boolean batteryReadPending;

    /**
     * 手表升级状态
     */
    public static boolean bleUpdating;

    /**
     * 蓝牙是否绑定
     */
    public static boolean bleBound;

    public static boolean extraFlag;

    public static boolean auxiliaryFlag;

    public static boolean reserveFlag;

}
