package app.core;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * One family of devices the app manages (watches, the recorder pen, ...): its type, what it needs
 * at start (receivers, permissions, a notification listener), the devices bound now and the pages
 * and card fragment that show them. Only the type is required; every other member has a default
 * that stands for "none".
 */
public interface DeviceManager {

    String getDeviceType();

    /**
     * Starts the manager with the application: receivers, the device list.
     */
    default void init(Application application) {
    }

    default void registerReceiver(Application application) {
        init(application);
    }

    default void release() {
    }

    default void onRelease() {
        release();
    }

    default String[] getPermissions() {
        return new String[0];
    }

    default BaseNotificationListener getNotificationListener() {
        return null;
    }

    default BaseNotificationListener getExtraConfig() {
        return getNotificationListener();
    }

    /**
     * True once the family's devices are known to be bound.
     */
    default boolean isAdded() {
        return false;
    }

    default boolean isDeviceBound() {
        return isAdded();
    }

    /**
     * The devices of this family, in the form its home card lists them.
     */
    default List<?> getSections() {
        return null;
    }

    default List<?> getEntries() {
        return getSections();
    }

    /**
     * The page a device of this family opens, or null.
     */
    default Class<?> getActivityClass() {
        return null;
    }

    default Class<?> getTargetClass() {
        return getActivityClass();
    }

    default Bundle getDeviceBundle() {
        return null;
    }

    default Bundle getBundle() {
        return getDeviceBundle();
    }

    /**
     * The card fragment on the device tab and its arguments; null shows no card.
     */
    default Class<? extends Fragment> getFragmentClass() {
        return null;
    }

    default Bundle getFragmentArguments() {
        return getBundle();
    }

    /**
     * The models of this family the pairing screens offer.
     */
    default List<DeviceModel> getDeviceModels() {
        return null;
    }
}
