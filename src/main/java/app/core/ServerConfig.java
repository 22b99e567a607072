package app.core;

/**
 * Which of the two smart-home domains the API client talks to: the primary one unless the backup
 * domain has been switched on.
 */
public final class ServerConfig {
    public static volatile boolean backupDomain;

    private ServerConfig() {
    }

    public static boolean useBackupDomain() {
        return backupDomain;
    }
}
