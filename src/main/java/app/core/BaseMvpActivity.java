package app.core;

import android.os.Bundle;
import android.view.View;

/**
 * A lite-watch screen with a presenter: the presenter is made once the layout is bound, and the
 * toolbar is hidden for screens that do not use one.
 */
public abstract class BaseMvpActivity<P> extends com.torsazo.assistant.ui.base.BaseActivity {

    public P presenter;

    public abstract Class<P> getPresenterClass();

    public abstract P createPresenter();

    public boolean useToolbar() {
        return true;
    }

    @Override
    public String getModule() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (!useToolbar() && mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }
}
