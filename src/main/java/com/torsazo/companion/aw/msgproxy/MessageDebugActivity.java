package com.torsazo.companion.aw.msgproxy;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;
import com.torsazo.wear.msgproxy.MessageProxyClient;

import java.nio.charset.StandardCharsets;

/**
 * Debug screen of the home page: sends a message with the typed path and text to every watch.
 */
public class MessageDebugActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_debug);
    final EditText path = findViewById(R.id.debug_message_path);
    final EditText payload = findViewById(R.id.debug_message_payload);
    findViewById(R.id.debug_message_send).setOnClickListener(v ->
        MessageProxyClient.getInstance().broadcastMessage(path.getText().toString(),
            payload.getText().toString().getBytes(StandardCharsets.UTF_8)));
  }
}
