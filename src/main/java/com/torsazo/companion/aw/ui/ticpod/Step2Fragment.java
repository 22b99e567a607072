package com.torsazo.companion.aw.ui.ticpod;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsazo.companion.aw.R;

import mms.BaseFragment;

/**
 * Second guide step: the earbud of the "direction" argument (2 left, 1 right) is to be upgraded;
 * its start button hands the model "type" and the direction to the host.
 */
public class Step2Fragment extends BaseFragment {

    private OtaStartListener listener;

    public interface OtaStartListener {
        void onStartOta(int deviceType, int from);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OtaStartListener) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_step2;
    }

    @Override
    protected String getPageTag() {
        return "ticpod";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int direction = getArguments().getInt("direction");
        int type = getArguments().getInt("type");
        ((TextView) view.findViewById(R.id.status)).setText(direction == 1
                ? R.string.title_update_right : R.string.title_update_left);
        view.findViewById(R.id.action).setOnClickListener(v -> listener.onStartOta(type, direction));
    }
}
