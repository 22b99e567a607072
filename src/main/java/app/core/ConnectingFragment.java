/*
 * OtaToolbarFragment page built from the fragment_ota_connecting layout. It shows the stored
 * upgrade version and, as an OtaPresenter, updates a status line when the device is found or the
 * case is closed. newInstance passes the page type in the "type" argument.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Page of the upgrade screen when the earbuds need no upgrade: their version, and what the
 * earbuds do meanwhile (found, case closed).
 */
public class ConnectingFragment extends OtaToolbarFragment implements OtaPresenter {

    private TextView statusText;

    public static ConnectingFragment newInstance(int type) {
        ConnectingFragment fragment = new ConnectingFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ota_connecting;
    }

    @Override
    public void initView(View view) {
        statusText = view.findViewById(R.id.tv_ota_status);
        // A null stored version is shown as an empty string in the formatted text.
        String version = activity.getStoredOtaVersion();
        ((TextView) view.findViewById(R.id.tv_ota_version)).setText(
                getString(R.string.ota_up_to_date, version == null ? "" : version));
    }

    @Override
    public void onDeviceFound() {
        // The update is posted through the handler so that callbacks never touch the view
        // directly. initView must have run first, or statusText is still null.
        handler.post(() -> statusText.setText(R.string.ota_device_found));
    }

    @Override
    public void onCaseClosed() {
        handler.post(() -> statusText.setText(R.string.ota_case_closed));
    }
}
