package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What a plug is sent on its access point: the home Wi-Fi to join (SSID and password in Base64),
 * the account to bind to and its time zone.
 */
public class PlugConfigRequest {
    @SerializedName("wifi_ssid")
    public String wifiSsid;
    @SerializedName("wifi_password")
    public String wifiPassword;
    @SerializedName("wifi_cipher")
    public int wifiCipher;
    @SerializedName("wifi_encrypt")
    public int wifiEncrypt;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_token")
    public String userToken;
    public String timezone;
    public long timestamp;
    @SerializedName("time_rule")
    public List<List<Long>> timeRule;
}
