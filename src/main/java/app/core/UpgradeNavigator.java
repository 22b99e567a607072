package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Last page of the earbuds upgrade: the upgrade is done, with the new version; "Done" leaves the
 * upgrade and the settings screens.
 */
public class UpgradeNavigator extends OtaToolbarFragment {

    public static UpgradeNavigator newInstance(int type) {
        UpgradeNavigator fragment = new UpgradeNavigator();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ota_done;
    }

    @Override
    public void initView(View view) {
        String version = activity.updateResponse == null ? "" : activity.updateResponse.number;
        ((TextView) view.findViewById(R.id.tv_ota_done)).setText(getString(R.string.ota_done_message, version));
        view.findViewById(R.id.btn_ota_done).setOnClickListener(v -> {
            activity.finish();
            activity.sendFinishBroadcast();
        });
    }
}
