package userinfo;

/**
 * The user as the sleep report sees them: the sleep-music membership state (0 none, 1 member).
 */
public class UserProfile {
    private final int vipStatus;

    public UserProfile(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getVipStatus() {
        return vipStatus;
    }
}
