package app.core;

import android.content.Context;

import com.bumptech.glide.Registry;

/**
 * Registers components into Glide's registry.
 */
@Deprecated
public interface GlideComponentRegistrar {
    /**
     * Implementations may add or replace components in registry for this Glide instance.
     */
    void registerComponents(Context context, GlideApp glide, Registry registry);
}
