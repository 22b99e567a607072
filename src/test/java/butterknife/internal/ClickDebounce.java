package butterknife.internal;

/**
 * ButterKnife turns clicks back on with a main-thread post after each click; a test that ends before
 * that post runs leaves clicks off for the tests after it. Tests that click bound views call reset() first.
 */
public final class ClickDebounce {

    private ClickDebounce() {
    }

    public static void reset() {
        DebouncingOnClickListener.enabled = true;
    }
}
