/*
 * Shows the pairing-success screen and hands the paired device on. The toolbar's back arrow closes
 * the screen, while the next-step button forwards the BleDevice received under the "device" extra
 * to TicpodAncDeviceActivity and closes this one.
 */
package com.torsazo.companion.aw.ui.ticpod2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.TicpodAncDeviceActivity;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;

import app.core.BaseActivity;

public class AncPairingSuccessActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.btn_next_step)
    public Button btnNextStep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_success);
        // Binding must follow setContentView, because the required toolbar and button are looked
        // up in the inflated layout.
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.drawable.icon_left_blue_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_next_step)
    public void onViewClicked() {
        if (getIntent() != null) {
            // The device is null if the starting intent carried no such extra; it is passed on
            // unchanged.
            BleDevice device = getIntent().getParcelableExtra("device");
            Intent intent = new Intent(this, TicpodAncDeviceActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            finish();
        }
    }
}
