package app.core;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * A lite-watch screen with a view model: the model is kept by the activity's ViewModelStore and
 * built through createViewModel; the toolbar is hidden for screens that have none.
 */
public abstract class BaseViewModelActivity<VM extends ViewModel> extends com.torsazo.assistant.ui.base.BaseActivity {

    public VM viewModel;

    public abstract Class<VM> getViewModelClass();

    public abstract VM createViewModel();

    public boolean hasToolbar() {
        return true;
    }

    @Override
    public String getModule() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return modelClass.cast(createViewModel());
            }
        }).get(getViewModelClass());
        if (!hasToolbar() && mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }
}
