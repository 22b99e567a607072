package store;

/**
 * The VIP page address the music server gave last.
 */
public class AppStore {
    private static final AppStore INSTANCE = new AppStore();

    private String url;

    public static AppStore getInstance() {
        return INSTANCE;
    }

    public void saveUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
