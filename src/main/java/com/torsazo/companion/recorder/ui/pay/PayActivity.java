/*
 * Places an order for one hour of time with the recordings cloud for the signed-in account and
 * waits for the answer off the main thread. The pay button is disabled while an order runs, so one
 * tap makes one order. An error code of 0 closes the screen with RESULT_OK, while any other code
 * or a failed call shows the not-paid text and enables the button again.
 */
package com.torsazo.companion.recorder.ui.pay;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;

import app.core.Logger;
import app.core.SoundApi;
import app.core.UserSession;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Buys transcription time for the recordings cloud: "pay" places an order for an hour; the screen
 * closes with RESULT_OK only when the cloud reports the order paid, and otherwise says it was not
 * paid and stays.
 */
public class PayActivity extends AppCompatActivity {
    /**
     * One hour in seconds, the amount each order asks for.
     */
    static final int HOUR_SECONDS = 3600;
    /**
     * Holds the latest order's subscription; onDestroy ends it so an answer that arrives later
     * does not touch the views of a closed screen.
     */
    private Subscription order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_pay);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        Button payButton = findViewById(R.id.btn_submit);
        TextView resultView = findViewById(R.id.tv_result);
        payButton.setOnClickListener(v -> {
            payButton.setEnabled(false);
            // The request runs on the io scheduler and the answer is observed on the main thread,
            // because both handlers change views.
            order = SoundApi.getInstance().payOrder(UserSession.getAccountId(), HOUR_SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        if (resp.getErrCode() == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            resultView.setText(R.string.recorder_pay_not_paid);
                            payButton.setEnabled(true);
                        }
                    }, e -> {
                        Logger.error("PayActivity", "order failed", e);
                        resultView.setText(R.string.recorder_pay_not_paid);
                        payButton.setEnabled(true);
                    });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (order != null) {
            order.unsubscribe();
        }
    }
}
