/*
 * Looks up each source key, paired with the request signature, in the disk cache. It starts
 * loading the first cached file that a model loader can turn into a supported data class. The
 * positions in the key list and the loader list live in fields, so each startNext call resumes
 * where the last one stopped. Results and failures go to the callback, tagged as coming from the
 * data disk cache.
 */
package app.core;

import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.util.List;

/**
 * Generates data fetchers from cache files for the cache keys given at construction time.
 */
public class DataCacheGenerator implements DataGenerator, DataFetcher.DataCallback<Object> {

  public final List<Key> sourceIds;
  public final DataFetchRequest<?> request;
  public final DataGenerator.Callback callback;

  /**
   * Starts at -1 so that the first increment in startNext selects key 0.
   */
  public int sourceIdIndex = -1;
  public Key currentKey;
  public List<ModelLoader<File, ?>> modelLoaders;
  public int modelLoaderIndex;
  public volatile ModelLoader.LoadData<?> loadData;
  public File cacheFile;

  public DataCacheGenerator(DataFetchRequest<?> request, DataGenerator.Callback callback) {
    this(request.getSourceKeys(), request, callback);
  }

  public DataCacheGenerator(
          List<Key> sourceIds, DataFetchRequest<?> request, DataGenerator.Callback callback) {
    this.sourceIds = sourceIds;
    this.request = request;
    this.callback = callback;
  }

  @Override
  public boolean startNext() {
    // Moves to the next key whenever no loader remains; a cache miss or an empty loader list just
    // moves on, and running out of keys returns false.
    while (modelLoaders == null || !hasNextModelLoader()) {
      sourceIdIndex++;
      if (sourceIdIndex >= sourceIds.size()) {
        return false;
      }

      Key sourceId = sourceIds.get(sourceIdIndex);
      DataCacheKey originalKey = new DataCacheKey(sourceId, request.getSignature());
      cacheFile = request.getDiskCache().get(originalKey);
      if (cacheFile != null) {
        this.currentKey = sourceId;
        modelLoaders = request.getModelLoaders(cacheFile);
        modelLoaderIndex = 0;
      }
    }

    loadData = null;
    boolean started = false;
    // Tries loaders in order until one builds load data whose data class the request supports,
    // then starts that fetcher with this object as its callback.
    while (!started && hasNextModelLoader()) {
      ModelLoader<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
      loadData =
          modelLoader.buildLoadData(cacheFile, request.getWidth(), request.getHeight(),
              request.getOptions());
      if (loadData != null && request.supportsDataClass(loadData.fetcher.getDataClass())) {
        started = true;
        loadData.fetcher.loadData(request.getPriority(), this);
      }
    }
    return started;
  }

  public final boolean hasNextModelLoader() {
    return modelLoaderIndex < modelLoaders.size();
  }

  @Override
  public void cancel() {
    // Copied to a local because startNext may reset the volatile field between the check and the
    // call.
    ModelLoader.LoadData<?> local = loadData;
    if (local != null) {
      local.fetcher.cancel();
    }
  }

  @Override
  public void onDataReady(Object data) {
    // The current key is passed both as the source key and as the attempted key.
    callback.onDataFetcherReady(currentKey, data, loadData.fetcher,
        DataSource.DATA_DISK_CACHE, currentKey);
  }

  @Override
  public void onLoadFailed(Exception e) {
    callback.onDataFetcherFailed(currentKey, e, loadData.fetcher,
        DataSource.DATA_DISK_CACHE);
  }
}
