package app.core;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;

import java.io.InputStream;

/**
 * A {@link DataModelLoader} for loading file:///android_asset/ {@link Uri}s through an
 * {@link android.content.res.AssetManager}.
 *
 * @param <Data> The type of data that can be obtained for an asset (ie an
 *               {@link java.io.InputStream} or
 *               {@link android.os.ParcelFileDescriptor}).
 */
public class AssetUriLoader<Data> implements DataModelLoader<Uri, Data> {
    /** Length of the "file:///android_asset/" prefix. */
    public static final int assetPrefixLength = 22;
    /**
     * Both set once in the constructor; every load uses this manager.
     */
    public final AssetManager assetManager;
    public final AssetFetcherFactory<Data> fetcherFactory;

    /**
     * A factory for obtaining a {@link ResourceFetcher} for a particular data type from an
     * {@link AssetManager}.
     *
     * @param <Data> The data type the fetcher will obtain (ie InputStream or
     *               ParcelFileDescriptor).
     */
    public interface AssetFetcherFactory<Data> {
        /**
         * Returns a new {@link ResourceFetcher} for asset files pointed to by the given file
         * system path.
         *
         * @param assetManager  The AssetManager to use to obtain files.
         * @param path The path the of the file to open.
         */
        ResourceFetcher<Data> buildFetcher(AssetManager assetManager, String path);
    }

    /**
     * Produces an {@link ParcelFileDescriptor} for a file path pointing
     * to an asset on disk.
     */
    public static class AssetFileDescriptorFactory
            implements DataModelLoaderFactory<Uri, ParcelFileDescriptor>,
            AssetFetcherFactory<ParcelFileDescriptor> {
        /**
         * Passed to each loader built here; buildFetcher uses its own argument instead.
         */
        public final AssetManager assetManager;

        public AssetFileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public ResourceFetcher<ParcelFileDescriptor> buildFetcher(AssetManager assetManager, String path) {
            return new FileDescriptorAssetPathFetcher(assetManager, path);
        }

        @Override
        public DataModelLoader<Uri, ParcelFileDescriptor> build(LoaderFactoryRegistry multiFactory) {
            // The factory itself serves as the loader's fetcher factory.
            return new AssetUriLoader<>(assetManager, this);
        }
    }

    /**
     * Produces an {@link InputStream} for a file path pointing
     * to an asset on disk.
     */
    public static class AssetStreamFactory implements DataModelLoaderFactory<Uri, InputStream>,
            AssetFetcherFactory<InputStream> {
        public final AssetManager assetManager;

        public AssetStreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public ResourceFetcher<InputStream> buildFetcher(AssetManager assetManager, String path) {
            return new StreamFetcher(assetManager, path);
        }

        @Override
        public DataModelLoader<Uri, InputStream> build(LoaderFactoryRegistry multiFactory) {
            return new AssetUriLoader<>(assetManager, this);
        }
    }

    public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.fetcherFactory = factory;
    }

    @Override
    public DataModelLoader.LoadResult<Data> buildLoadData(Uri uri, int width, int height,
                                                                                                         LoadOptions options) {
        return new DataModelLoader.LoadResult<>(new UriFetcherLoadData(uri),
                fetcherFactory.buildFetcher(assetManager, uri.toString().substring(assetPrefixLength)));
    }

    @Override
    public boolean handles(Uri uri) {
        // The emptiness check runs first so get(0) cannot fail on a URI with no path.
        return "file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }
}
