package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.ErrorStatus;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeConfirmation;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;
import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;
import androidx.lifecycle.MutableLiveData;

/**
 * Handles upgrade requests and maintains the state of the upgrade.
 */
public final class UpgradeManager {

    /**
     * The UpgradeClient used to perform each upgrades.
     */
    @NonNull
    public final UpgradeClient client;

    /**
     * An {@link androidx.lifecycle.LiveData} that publishes the current state of the upgrade.
     */
    @NonNull
    public final MutableLiveData<StatusResource<UpgradeStatus, UpgradeError>> state = new MutableLiveData<>();

    /**
     * The handler used to post actions.
     */
    @NonNull
    public final Handler handler = new Handler();

    /**
     * The unique upgrade manager.
     */
    @Nullable
    public static UpgradeManager instance;

    /**
     * The subscriber that listens to the upgrade status.
     */
    @NonNull
    public final UpgradeListener listener = new UpgradeListener() {
        // These callbacks only forward to the post methods below, which set the shared state.
        @Override
        public void onStatus(@NonNull UpgradeStatus status) {
            postStatus(status);
        }

        @Override
        public void onError(@NonNull UpgradeError error) {
            postError(error);
        }

        @Override
        public void onComplete() {
            postComplete();
        }

        @NonNull
        @Override
        public Subscription getType() {
            return SubscriptionFactory.create(this);
        }
    };

    /**
     * Construct a new UpgradeManager.
     *
     * @param client {@link UpgradeClient} the client used to perform upgrades.
     */
    public UpgradeManager(@NonNull UpgradeClient client) {
        this.client = client;
    }

    /**
     * Initialise the upgrade manager used by the application. If the upgrade manager is already
     * initialised, then nothing will be done. Use the {@link #release(ObserverRegistry)} method to
     * remove the current upgrade manager before initialising a new one.
     *
     * @param registry The {@link ObserverRegistry} used by the application.
     * @param client   {@link UpgradeClient} the upgrade client.
     */
    public static void init(@NonNull ObserverRegistry registry, @NonNull UpgradeClient client) {
        // Only the first call takes effect. A later call with another client is ignored until
        // release() runs.
        if (instance == null) {
            instance = new UpgradeManager(client);
            registry.register(instance.listener);
        }
    }

    /**
     * Get the upgrade manager for the application. This might be null if the {@link #init} method was
     * not called before.
     * @return The upgrade manager for the application.
     */
    @Nullable
    public static UpgradeManager getInstance() {
        return instance;
    }

    /**
     * Release the upgrade manager that was initialised with {@link #init(ObserverRegistry, UpgradeClient)}.
     * If the upgrade manager is not yet initialised, nothing will be done.
     * @param registry The {@link ObserverRegistry} used by the application.
     */
    public static void release(@NonNull ObserverRegistry registry) {
        if (instance != null) {
            // The listener is unregistered before the field is cleared, so the old instance stops
            // receiving upgrade events.
            registry.unregister(instance.listener);
            instance = null;
        }
    }

    /**
     * Request to perform an upgrade of the device based on the provided {@link UpgradeConfirmation}
     * with the option to force this upgrade.
     *
     * @param context   The Android {@link Context}.
     * @param confirmation The {@link UpgradeConfirmation}
     * @param forceUpgrade {@code true} to enable the formUpgrade mode.
     */
    public void requestUpgrade(@NonNull Context context, @NonNull UpgradeConfirmation confirmation, boolean forceUpgrade) {
        // `new Handler()` binds to the looper of the thread that built this manager. The upgrade
        // starts there, not inline in the caller.
        handler.post(() -> startUpgrade(context, confirmation, forceUpgrade));
    }

    /**
     * Request to perform an upgrade with the provided {@link UpgradeConfirmation}.
     *
     * @param context     The Android {@link Context}.
     * @param confirmation   The {@link UpgradeConfirmation}.
     * @param forceUpgrade {@code true} to enable the formUpgrade mode.
     */
    private void startUpgrade(@NonNull Context context, @NonNull UpgradeConfirmation confirmation, boolean forceUpgrade) {
        performUpgrade(context, confirmation, forceUpgrade);
    }

    /**
     * @param context    the Android {@link Context}.
     * @param deviceUri the {@link Uri} of the device to connect to.
     */
    private void startInitialisation(@NonNull Context context, @NonNull Uri deviceUri) {
        performInitialisation(context, deviceUri);
    }

    /**
     * Request to perform an upgrade with the provided {@link UpgradeConfirmation}.
     *
     * @param context      the Android {@link Context}.
     * @param confirmation    the {@link UpgradeConfirmation}.
     * @param forceUpgrade {@code true} to enable the formUpgrade mode.
     */
    public final void performUpgrade(@NonNull Context context, @NonNull UpgradeConfirmation confirmation,
                                boolean forceUpgrade) {
        // The callback only reports failure, as UPGRADE_PROCESS_ERROR. Progress and completion
        // arrive through the listener instead.
        UpgradeRequest upgradeTask = new UpgradeRequest(confirmation, forceUpgrade,
                createCallback(ErrorStatus.UPGRADE_PROCESS_ERROR));
        // Only the application context is passed on, so the client holds no reference to a
        // shorter-lived context.
        client.execute(context.getApplicationContext(), upgradeTask);
    }

    /**
     * Attempt to establish a connection to the device represented with the given device {@link Uri}.
     * @param context the Android {@link Context}.
     * @param deviceUri the {@link Uri} of the device to establish the connection to.
     */
    public final void performInitialisation(@NonNull Context context, @NonNull Uri deviceUri) {
        InitialisationRequest initialisationTask = new InitialisationRequest(deviceUri,
                createCallback(ErrorStatus.GAIA_INITIALISATION_ERROR));
        client.execute(context.getApplicationContext(), initialisationTask);
    }

    /**
     * @return The current {@link UpgradeStatus} - if any.
     */
    @Nullable
    public final UpgradeStatus getCurrentStatus() {
        StatusResource<UpgradeStatus, UpgradeError> state = this.state.getValue();
        // This is null until something has been published.
        return state == null ? null : state.getData();
    }

    /**
     * Get the {@link LiveData} for the current {@link StatusResource} that contains the {@link UpgradeStatus}
     * of the current upgrade process.
     *
     * @return The {@link LiveData} for the current upgrade state.
     */
    @NonNull
    public LiveData<StatusResource<UpgradeStatus, UpgradeError>> getState() {
        return this.state;
    }

    /**
     * Post on the LiveData that the upgrade process is completed.
     */
    public final void postComplete() {
        // A completion replaces any earlier error value in the state.
        UpgradeStatus completeStatus = UpgradeStatus.fromState(UpgradeState.COMPLETE);
        state.setValue(StatusResource.success(completeStatus));
    }

    /**
     * Posts the given {@link UpgradeError} to the live data while using the current
     * {@link UpgradeStatus}.
     *
     * @param error The {@link UpgradeError} that have occurred.
     */
    public final void postError(@NonNull UpgradeError error) {
        // The last known status is kept so observers can see at which stage the error happened. It
        // is null if nothing was posted before.
        state.setValue(StatusResource.error(getCurrentStatus(), error));
    }

    /**
     * Posts the given status as a loading resource.
     *
     * @param status The {@link UpgradeStatus} to post.
     */
    public final void postStatus(@NonNull UpgradeStatus status) {
        state.setValue(StatusResource.loading(status));
    }

    /**
     * Post that the upgrade manager is in establishing a connection.
     */
    public final void postInitialisation() {
        UpgradeStatus status = UpgradeStatus.fromState(UpgradeState.INITIALISATION);
        // Unlike the other post methods, this uses postValue, so the value is delivered later
        // through the main thread rather than set immediately.
        state.postValue(StatusResource.loading(status));
    }

    /**
     * Start establishing a connection to the given device.
     * @param context    the Android {@link Context}.
     * @param deviceUri the {@link Uri} of the device to connect to.
     */
    public void beginInitialisation(@NonNull Context context, @NonNull Uri deviceUri) {
        // The status is published before the work is queued, so observers see INITIALISATION
        // before any progress from the client.
        postInitialisation();
        handler.post(() -> startInitialisation(context, deviceUri));
    }

    /**
     * Get an {@link UpgradeCallback} to report any error during connection or upgrade.
     * @param errorStatus {@link ErrorStatus} The status of the error.
     * @return An {@link UpgradeCallback} to notify for any failure that occurred.
     */
    @NonNull
    public final UpgradeCallback<Void, Void, Void> createCallback(@NonNull ErrorStatus errorStatus) {
        return new UpgradeCallback<Void, Void, Void>() {
            @Override
            public void onSuccess(@Nullable Void value) {
                // Nothing to do
            }

            @Override
            public void onError(@Nullable Void value) {
                // Every error raised by this callback carries the errorStatus chosen when it was
                // created.
                postError(new UpgradeError(errorStatus));
            }

            @Override
            public void onCancel(@Nullable Void value) {
                // Nothing to do
            }
        };
    }
}
