/*
 * Inflates the layout a subclass names in getLayoutId and binds its annotated fields with
 * ButterKnife, then releases that binding when the view is destroyed. Subclasses need to return a
 * real layout, because the default 0 is not a resource.
 */
package mms;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base page: inflates getLayoutId() and binds its views; getPageTag() names the page in the log.
 */
public class BaseFragment extends Fragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(getPageTag(), "onCreateView");
        View view = inflater.inflate(getLayoutId(), container, false);
        // The unbinder is kept so that the bound view fields can be released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Unbinding clears the view fields, so the fragment holds no views until the next
            // onCreateView.
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected String getPageTag() {
        return getClass().getSimpleName();
    }
}
