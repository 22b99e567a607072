package app.core;

/**
 * The signed-in user's profile as the account server returns it (stored as JSON by UserSession).
 */
public class UserProfile {

    public String accountId;

    public String wwid;

    public String nickName;

    public String headUrl;

    /**
     * Index into AccountConstant.Sex.
     */
    public int sex;

    /**
     * yyyy-MM-dd.
     */
    public String birthday;
}
