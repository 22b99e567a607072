package com.torsazo.companion.ticpay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;

/**
 * Bus-card payment of the watch (companion list). The page's own content is not in the sources; it
 * opens under its title.
 */
public class PayActivity extends AppCompatActivity {
  public static void start(Context context) {
    Intent intent = new Intent(context, PayActivity.class);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.label_bus_card_pay);
  }
}
