package app.core;

/**
 * A kid the signed-in user follows, as cached locally: a row of the `kids` table.
 */
public class KidsBean {
    public String kidsId;
    public String nickname;
    public String avatar;
    public String phone;
    public String deviceId;
}
