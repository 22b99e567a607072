/*
 * Shows the pairing result and, on the next-step tap, forwards the earbuds device it received to
 * TicpodPlusDeviceActivity, then finishes so it leaves the back stack.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsazo.companion.aw.R;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;

import androidx.appcompat.app.AppCompatActivity;

public class PairingSuccessActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.btn_next_step)
    public Button btnNextStep;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_success);
        // Binding must follow setContentView, because it looks up the toolbar and button in the
        // layout just set.
        ButterKnife.bind(this);


        toolbar.setNavigationIcon(R.drawable.icon_left_blue_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_next_step)
    public void onViewClicked() {
        if(getIntent()!=null){
            // Reads the Parcelable that OpenBoxGuideActivity put under "device"; if the extra is
            // absent the value is null and is forwarded as null.
            BleDevice bleDevice = getIntent().getParcelableExtra("device");
            Intent intent= new Intent(PairingSuccessActivity.this,TicpodPlusDeviceActivity.class);
            intent.putExtra("device",bleDevice);
            startActivity(intent);
            finish();
        }
    }


}
