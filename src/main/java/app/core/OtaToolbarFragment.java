package app.core;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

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

    private void onBackClicked(View view) {
        activity.navigateBack();
    }

    public void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(IconRes.navigationBack);
        // Back navigation is handed to the host activity.
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }


}
