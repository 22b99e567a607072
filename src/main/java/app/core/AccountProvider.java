package app.core;

/**
 * Gives the band module the signed-in account's sport-record account.
 */
public interface AccountProvider {
    SportRecordWriter getAccount();
}
