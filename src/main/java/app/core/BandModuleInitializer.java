/*
 * Lazily builds one process-wide instance that wires provider callbacks to app-wide singletons and
 * then sets up the client SDK with the application context. The constructor assigns every provider
 * before any SDK setup, because storage setup reads the account id through userIdentity. Outside
 * test mode it runs initSdk at once on a thread that has a Looper, or posts it to the main thread
 * otherwise. initSdk initializes, prepares and binds the client, then configures storage under the
 * external storage path.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

/**
 * Singleton that builds the provider objects and initializes CalroviaClient with a context.
 */
public final class BandModuleInitializer {

    /**
     * Set in the static block to the directory name wrapped in separators, so appending it to a
     * storage root such as "/storage/emulated/0" on a "/" system gives
     * "/storage/emulated/0/ticband/".
     */
    public static final String bandPath;

    /**
     * When true, getInstance() goes through getTestInstance() and the constructor builds the
     * providers but skips all SDK setup.
     */
    public static boolean testMode;

    public EventListener eventListener;

    public AccountProvider accountProvider;

    /**
     * Filled on the first getAccount() call and returned from then on; a null result is fetched
     * again on the next call.
     */
    public SportRecordWriter cachedAccount;

    public ConfigProvider configProvider;

    public DeviceInfoProvider deviceInfoProvider;

    public LoginProvider loginProvider;

    public AppProvider appProvider;

    public UserIdentityProvider userIdentity;

    public SettingsProvider settingsProvider;

    /**
     * Volatile for the double-checked locking in getInstanceWithContext().
     */
    public static volatile BandModuleInitializer instance;

    public BandModuleInitializer(Context context) {
        accountProvider = new AccountProvider() {

            @Override
            public SportRecordWriter getAccount() {
                if (cachedAccount != null) {
                    return cachedAccount;
                }
                else {
                    // Any exception from getInstance() leads to init with the app context, after
                    // which getInstance() is called again to read the account.
                    try {
                        SportRecordStore.getInstance();
                    } catch (Exception e) {
                        SportRecordStore.init(AppContext.getContext());
                    }
                    cachedAccount = SportRecordStore.getInstance().getAccount();
                    return cachedAccount;
                }
            }
        };

        userIdentity = new UserIdentityProvider() {
            @Override
            public String getAccountId() {
                return AccountUtils.getAccountId();
            }

            @Override
            public String getWwid() {
                return AccountUtils.getWwid();
            }
        };

        // These providers look up their singletons on each call rather than capturing them at
        // construction.
        deviceInfoProvider = () -> AppComponent.getInstance().getDeviceInfo();
        loginProvider = LoginState::getAccountInfo;

        appProvider = AppComponent::getInstance;

        settingsProvider = () -> AppComponent.getInstance().getSettings();
        // Default config provider; setListeners() can replace it later.
        configProvider = UserSession::getRegion;
        if (BandModuleInitializer.testMode) {
            return;
        }
        // A thread without a Looper gets setup posted to the main thread, so the constructor
        // returns before the SDK is ready; a thread with any Looper runs initSdk synchronously.
        if (Looper.myLooper() == null) {
            Handler cb = new Handler(Looper.getMainLooper());
            cb.post(() -> {
                postInit(context);
            });
        } else {
            this.initSdk(context);
        }
    }

    static {
        bandPath = File.separator + "ticband" + File.separator;
        BandModuleInitializer.testMode = false;
    }

    /**
     * In test mode this returns the unsynchronized test instance; its null context is not used,
     * because the constructor stops before SDK setup while testMode is true.
     */
    public static BandModuleInitializer getInstance() {
        if (testMode) {
            return getTestInstance();
        }
        return getInstanceWithContext(AppContext.getContext());
    }

    public static BandModuleInitializer getInstanceWithContext(Context context) {
        if (instance == null) {
            synchronized (BandModuleInitializer.class) {
                if (instance == null) {
                    // Whatever context the caller passes, only its application context is handed
                    // to the constructor and on to the SDK.
                    instance = new BandModuleInitializer(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static BandModuleInitializer getTestInstance() {
        if (instance == null) {
            instance = new BandModuleInitializer(null);
        }
        return instance;
    }


    private void postInit(Context context) {
        this.initSdk(context);
    }

    public UserIdentityProvider getUserIdentity() {
        return userIdentity;
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public AppProvider getAppProvider() {
        return appProvider;
    }

    public AccountProvider getAccountProvider() {
        return accountProvider;
    }

    public LoginProvider getLoginProvider() {
        return loginProvider;
    }

    public DeviceInfoProvider getDeviceInfoProvider() {
        return deviceInfoProvider;
    }

    public SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public void setListeners(EventListener listener, ConfigProvider configProvider) {
        this.eventListener = listener;
        this.configProvider = configProvider;
    }

    public final void initSdk(Context context) {
        CalroviaClient.getInstance().init(context);

        // A failure in prepare() is discarded, so bindContext and storage setup still run.
        try {
            CalroviaClient.getInstance().prepare();
        }
        catch(Exception t){}

        CalroviaClient.getInstance().bindContext(context);
        this.initBandStorage();

    }

    public final void initBandStorage() {
        // Without external storage, or when ensureDir returns an empty path, storage is left
        // unconfigured and debug mode is not switched on.
        if (!Logger.hasExternalStorage()) {
            return;
        }
        String SDPath = Logger.getExternalStoragePath();
        String bandPath = BandModuleInitializer.bandPath;
        String path = PathUtils.ensureDir(SDPath + bandPath);
        if (TextUtils.isEmpty(path)) {
            Logger.log("BandModuleInitializer", "Can't create path %s", new Object[] { bandPath });
            return;
        }
        CalroviaClient.getInstance().setDebugMode(true, "calrovia bluetooth");
        // The account id comes from userIdentity, which the constructor assigned before calling
        // initSdk.
        CalroviaClient.getInstance().configureStorage(path, this.userIdentity.getAccountId(), AppContext.getAppId());
    }

}
