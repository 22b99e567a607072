/*
 * Adapts a plain ExoPlayer DataSource.Factory to the HlsDataSourceFactory interface that HLS
 * playback expects.
 */
package app.core;

import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class FactoryWrapper implements HlsDataSourceFactory {
    public final DataSource.Factory factory;

    public FactoryWrapper(DataSource.Factory factory) {
        this.factory = factory;
    }

    /**
     * The flags argument is ignored; every call returns whatever the wrapped factory creates.
     */
    @Override
    public DataSource createDataSource(int flags) {
        return factory.createDataSource();
    }
}
