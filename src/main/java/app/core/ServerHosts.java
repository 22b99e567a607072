package app.core;

/** Hosts of the search servers. */
public final class ServerHosts {
    public static final String searchHost = "search.example";

    private ServerHosts() {
    }
}
