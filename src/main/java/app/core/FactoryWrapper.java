package app.core;

public final class FactoryWrapper implements FactoryProvider {
    public final DataSource2.Factory factory;

    public FactoryWrapper(DataSource2.Factory factory) {
        this.factory = factory;
    }

    /**
     * flags are ignored. Each call returns a new source from the wrapped factory.
     */
    @Override
    public DataSource2 createDataSource(int flags) {
        return factory.create();
    }
}
