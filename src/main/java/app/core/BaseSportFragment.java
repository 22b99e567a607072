package app.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the older workout pages: the view model comes from createModel() with the fragment; it
 * is bound to the presenter and started once the page's views are set up (after onViewCreated),
 * stopped and unbound with the views and released with the fragment. The page can hand out a
 * bitmap of itself for sharing.
 */
public abstract class BaseSportFragment extends Fragment {
    public ViewModelBase model;

    /** Receives the page's snapshot. */
    public interface SnapshotCallback {
        void onCaptured(Bitmap bitmap);
    }

    public abstract ViewModelBase createModel();

    public abstract void loadSnapshot(SnapshotCallback callback);

    public abstract PresenterHost getPresenter();

    public static <T extends View> T findView(View root, int id) {
        return root.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = createModel();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        getPresenter().bindViewModel(model);
        model.start();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDestroyView() {
        model.stop();
        getPresenter().bindViewModel(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.release();
    }
}
