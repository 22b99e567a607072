/*
 * Shows a recording's name and transcript from the intent extras. On share, it sends them through
 * the system chooser as plain text, with the name as the subject.
 */
package com.torsazo.companion.recorder.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;

/**
 * Shares a recording: its name and transcript (extras "name", "text"; "url" its address). "Share"
 * hands the text and address to the apps that take text.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_share);
        String name = getIntent().getStringExtra("name");
        String text = getIntent().getStringExtra("text");
        String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.tv_fileName)).setText(name);
        ((TextView) findViewById(R.id.tv_content)).setText(text);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, name);
            // Missing extras become empty, and the address goes on its own line only when present:
            // text "Hi" with url "u" gives "Hi\nu", and neither extra gives "".
            send.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text) + (url == null ? "" : "\n" + url));
            startActivity(Intent.createChooser(send, getString(R.string.record_share_title)));
        });
    }
}
