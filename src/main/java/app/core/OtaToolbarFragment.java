package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.ticpod.ota.csr.twogen.Ticpod2OtaActivity;

/**
 * Toolbar for the OTA screen. The host must be a Ticpod2OtaActivity, or the cast in onAttach
 * throws ClassCastException.
 */
public class OtaToolbarFragment extends BaseFragment {

    public Ticpod2OtaActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (Ticpod2OtaActivity) activity;
    }

    public Ticpod2OtaActivity getHomeActivity() {
        return activity;
    }

    /**
     * The page is up: the host links the earbuds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.onActivityReady();
    }

    private void onBackClicked(View view) {
        activity.navigateBack();
    }

    public void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(IconRes.navigationBack);
        // Back navigation is handed to the host activity.
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    /**
     * The earbuds model type (argument "type").
     */
    public int getTypeArg() {
        return getArguments() == null ? 0 : getArguments().getInt("type");
    }

    /**
     * The earbuds are upgraded through the GAIA client (the host's own link), which needs no
     * check of the advertised case and battery state.
     */
    public boolean isDeviceReady() {
        return activity.isBleLinked();
    }

    /**
     * Shows another page of the host in place of this one.
     */
    public void showFragment(Fragment fragment) {
        activity.showFragment(OtaViewIds.CONTAINER, fragment);
    }
}
