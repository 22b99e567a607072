package app.core;

/**
 * The signed-in account's ids (empty when signed out).
 */
public final class AccountUtils {
    public static String getAccountId() {
        return UserSession.getAccountId();
    }

    public static String getWwid() {
        return UserSession.getWwid();
    }
}
