/*
 * A test screen that fakes phone-call state changes by starting PhoneStateIntentService with the
 * same two extras it reads, "state" and "incoming_number". Tapping the incoming button opens a
 * dialog that asks for a number and then sends a RINGING state with it. The stop button sends IDLE
 * with an empty number. Tapping the status text clears it. onCreate must set the layout before
 * initView, because initView looks up the views in that layout.
 */
package com.torsazo.watch.apps.call;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.companion.BaseIntentServiceCompat;
import com.torsazo.companion.R;

import app.core.BaseCompanionActivity;
import androidx.appcompat.app.AlertDialog;

public class FakeCallForTestActivity extends BaseCompanionActivity implements View.OnClickListener {

    /**
     * 显示当前通话信息的控件
     */
    public TextView statsTextView;
    /**
     * 模拟有电话进来的按钮
     */
    public Button incomingButton;
    /**
     * 停止模拟通话按钮
     */
    public Button stopCallButton;

    /**
     * Called from the dialog's OK button; `which` is accepted but not used.
     */
    private void startIncomingCall(final EditText phoneNumberEt, final DialogInterface dialog, int which) {
        // 启动服务，通知电话状态改变了
        Intent i = new Intent(FakeCallForTestActivity.this, PhoneStateIntentService.class);
        Bundle data = new Bundle();
        // The number is taken as typed, with no check, so an empty field still sends a RINGING
        // state with an empty number.
        String phoneNumber = phoneNumberEt.getText().toString();
        data.putString("incoming_number", phoneNumber);
        // PhoneStateIntentService handles RINGING only when its last stored state differs and no
        // ring is already marked. Repeating this without an IDLE in between has no effect.
        data.putString("state", TelephonyManager.EXTRA_STATE_RINGING);
        i.putExtras(data);
        BaseIntentServiceCompat.start(FakeCallForTestActivity.this, i);
        // The dialog is dismissed only after the service start has been requested.
        dialog.dismiss();
    }

    public final void initView() {
        setTitle(getResources().getString(R.string.mock_incoming));
        statsTextView = findViewById(R.id.phone_stats_tv);
        incomingButton = findViewById(R.id.incoming_btn);
        stopCallButton = findViewById(R.id.stop_call_btn);

        // One listener serves all three views; onClick picks the action by view id.
        statsTextView.setOnClickListener(this);
        incomingButton.setOnClickListener(this);
        stopCallButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phone_stats_tv) {
            statsTextView.setText(" ");
        } else if (id == R.id.incoming_btn) {
            AlertDialog.Builder mDialogBuiler = new AlertDialog.Builder(FakeCallForTestActivity.this);
            mDialogBuiler.setTitle(getResources().getString(R.string.edit_incoming_info));
            LayoutInflater inflater = LayoutInflater.from(this);
            // The layout is inflated with a null parent because the AlertDialog supplies its own
            // container through setView.
            final View view = inflater.inflate(R.layout.alert_dialog_view, null);
            final EditText numberView = view.findViewById(R.id.edit_number);
            mDialogBuiler.setView(view);
            mDialogBuiler.setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startIncomingCall(numberView, dialog, which);
                }

            });
            mDialogBuiler.setNegativeButton(getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });
            mDialogBuiler.show();
        } else if (id == R.id.stop_call_btn) {
            // 启动服务，通知电话状态改变了
            Intent i = new Intent(FakeCallForTestActivity.this, PhoneStateIntentService.class);
            Bundle data = new Bundle();
            data.putString("incoming_number", "");
            // An IDLE state clears the service's ringing flag, sends the reject message to the
            // watch and may restore the saved ringer mode. It takes effect only if the previous
            // state was different.
            data.putString("state", TelephonyManager.EXTRA_STATE_IDLE);
            i.putExtras(data);
            BaseIntentServiceCompat.start(FakeCallForTestActivity.this, i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the lookups in initView find no views.
        setContentView(R.layout.activity_face_call);
        initView();
    }

}
