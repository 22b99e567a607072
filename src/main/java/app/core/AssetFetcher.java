package app.core;

import com.bumptech.glide.load.data.DataFetcher;

import android.content.res.AssetManager;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.IOException;

/**
 * Loads one asset path. Subclasses define how the concrete data type is opened and closed.
 */
public abstract class AssetFetcher<T> implements DataFetcher<T>
{
    public final AssetManager assetManager;
    public T data;
    public final String path;
    
    public AssetFetcher(final AssetManager assetManager, final String path) {
        this.assetManager = assetManager;
        this.path = path;
    }
    
    public abstract void closeData(final T p0) throws IOException;
    
    @Override
    public void cancel() {
    }
    
    @Override
    public void cleanup() {
        // No-op when nothing was loaded. Close errors are swallowed.
        final T data = this.data;
        if (data == null) {
            return;
        }
        try {
            this.closeData(data);
        }
        catch (IOException ex) {}
    }
    
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
    
    @Override
    public void loadData(final Priority priority, final DataFetcher.DataCallback<? super T> dataCallback) {
        final T data;
        try {
            data = this.readData(this.assetManager, this.path);
            // Kept so cleanup can close it later.
            this.data = data;
        }
        catch (IOException ex) {
            // Level 3 is Log.DEBUG, so the failure is logged only when that tag is loggable at
            // debug.
            if (Log.isLoggable("AssetPathFetcher", 3)) {
                Log.d("AssetPathFetcher", "Failed to load data from asset manager", ex);
            }
            dataCallback.onLoadFailed(ex);
            return;
        }
        dataCallback.onDataReady(data);
    }
    
    public abstract T readData(final AssetManager p0, final String p1) throws IOException;
}
