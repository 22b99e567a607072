package app.core;

import androidx.fragment.app.Fragment;

/**
 * A screen that shows the account pages one at a time.
 */
public interface AccountHost {

    /** Shows the page; back returns to the page shown before. */
    void switchFragment(Fragment fragment);
}
