package com.torsazo.companion.ticpay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;

/**
 * Card centre of the watch's NFC payment: type 0 opens the bank-card side, 1 the bus-card side.
 * The page's own content is not in the sources; it opens under the side's title.
 */
public class PaymentCenterActivity extends AppCompatActivity {
  public static final String EXTRA_TYPE = "type";

  public static void start(Context context, int type) {
    Intent intent = new Intent(context, PaymentCenterActivity.class);
    intent.putExtra(EXTRA_TYPE, type);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getIntent().getIntExtra(EXTRA_TYPE, 0) == 1 ? R.string.label_bus_card
        : R.string.label_bank_card);
  }
}
