package app.core;

/**
 * A device as the house and device lists see it: an id and a model tag.
 */
public interface DeviceEntity {
    String getId();

    String getModel();
}
