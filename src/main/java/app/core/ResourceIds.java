package app.core;

public final class ResourceIds {

    /**
     * Resource identifier.
     */
    public static final int resId = 2131623955;
}
