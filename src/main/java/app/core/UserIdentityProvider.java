package app.core;

/**
 * Gives the band module the signed-in account's ids.
 */
public interface UserIdentityProvider {
    String getAccountId();

    String getWwid();
}
