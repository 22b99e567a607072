package app.core;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * ViewModelProvider for an activity or fragment, with the owner's default factory (so
 * AndroidViewModel subclasses get the application).
 */
public class ViewModelProviderFactory {

    public static ViewModelProvider of(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner);
    }

    public static ViewModelProvider from(ViewModelStoreOwner owner) {
        return of(owner);
    }
}
