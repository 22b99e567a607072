/*
 * Marked deprecated; implementers receive the Context and the Glide instance along with the
 * Registry they add components to.
 */
package app.core;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;

/**
 * Registers components into Glide's registry.
 */
@Deprecated
public interface GlideComponentRegistrar {
    void registerComponents(Context context, Glide glide, Registry registry);
}
