package app.core;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base of the detail fragments driven by a view model: the model is created with the fragment,
 * bound to the presenter host once the views exist and started, unbound with the views and
 * released with the fragment.
 */
public abstract class BaseDetailFragment extends Fragment {
    public ViewModelBase model;

    public abstract ViewModelBase createViewModel();

    public PresenterHost getPresenter() {
        return getPresenterHost();
    }

    public PresenterHost getPresenterHost() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = createViewModel();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PresenterHost host = getPresenter();
        if (host != null) {
            host.bindViewModel(model);
        }
        model.start();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDestroyView() {
        model.stop();
        PresenterHost host = getPresenter();
        if (host != null) {
            host.bindViewModel(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.release();
    }

    /** A colour resource as a colour. */
    public int resolveColor(int id) {
        return ContextCompat.getColor(requireContext(), id);
    }
}
