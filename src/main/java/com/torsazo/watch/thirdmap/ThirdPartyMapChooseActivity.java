/*
 * Shows the installed map apps by their labels. A tap launches navigation in the tapped app, using
 * the extras of the intent that opened this screen, and then closes the screen.
 */
package com.torsazo.watch.thirdmap;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;
import com.torsazo.watch.apps.speech.OneBoxActionMessageReceiver;

import java.util.ArrayList;
import java.util.List;

import app.core.ThirdPartyMapUtils;

/**
 * Lets the user pick the map app for a navigation the watch asked for. With "always" checked the
 * choice is saved as "defaultPOIMap" in the "setting" preferences.
 */
public class ThirdPartyMapChooseActivity extends AppCompatActivity {
    /**
     * The package list and the label list are filled in the same order, so a row's position
     * indexes straight into this list.
     */
    public List<String> maps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_map_choose);
        // When no map app is installed, the list is empty and the screen has nothing to tap.
        maps = ThirdPartyMapUtils.getInstalledMaps(this);
        List<String> labels = new ArrayList<>();
        PackageManager pm = getPackageManager();
        for (String pkg : maps) {
            try {
                // A package whose info cannot be found is shown under its package name. This still
                // adds exactly one label per package, so positions stay aligned.
                labels.add(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                labels.add(pkg);
            }
        }
        ListView list = findViewById(R.id.map_list);
        final CheckBox always = findViewById(R.id.map_always);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pkg = maps.get(position);
                // When the box is unchecked, nothing is written, so any earlier saved default
                // stays in place. apply writes the value in the background.
                if (always.isChecked()) {
                    getSharedPreferences("setting", MODE_PRIVATE).edit().putString("defaultPOIMap", pkg).apply();
                }
                Intent in = getIntent();
                // Each extra is read by its key, and an extra the starting intent lacks is passed
                // on as null.
                OneBoxActionMessageReceiver.launchMap(in.getStringExtra("centerAddress"), in.getStringExtra("lat"),
                        in.getStringExtra("lng"), in.getStringExtra("endAddress"), pkg,
                        ThirdPartyMapChooseActivity.this, in.getStringExtra("mode"), in.getStringExtra("endLat"),
                        in.getStringExtra("endLng"), in.getStringExtra("startCity"), in.getStringExtra("endCity"));
                // Finishing right after the launch keeps a back press from returning to the
                // chooser.
                finish();
            }
        });
    }
}
