package app.core;

/**
 * What the day detail list shows under its header row.
 */
public final class FilterConfig {
    private FilterConfig() {
    }

    public enum Option {
        All(R.string.filter_all),
        Summary(R.string.filter_summary);

        public final int titleRes;

        Option(int titleRes) {
            this.titleRes = titleRes;
        }
    }
}
