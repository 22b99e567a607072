package app.core;

/**
 * The signed-in user's public profile: avatar URL and nickname.
 */
public class UserInfo {

    public String headUrl;

    public String nickName;
}
