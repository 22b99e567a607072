/*
 * Fragment with a generic findView. T is inferred at the call site, so a mismatched type throws
 * ClassCastException there.
 */
package app.core;

import android.view.View;

import androidx.fragment.app.Fragment;

public class ViewFinderFragment extends Fragment {
    public <T extends View> T findView(View container, int id) {
        return container.findViewById(id);
    }
}
