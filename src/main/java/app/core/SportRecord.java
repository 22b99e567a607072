package app.core;

/**
 * A workout the band synced, as the sport-record store keeps it per account.
 */
public class SportRecord {
}
