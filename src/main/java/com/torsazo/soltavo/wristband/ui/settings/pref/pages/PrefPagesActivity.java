/*
 * Shows the band's pages as a read-only list, in the order its stored settings keep them. On
 * create it subscribes to the settings for the band's address. On the main thread it then fills
 * the list with one formatted label per page number.
 */
package com.torsazo.soltavo.wristband.ui.settings.pref.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torsazo.companion.aw.R;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseDeviceActivity;
import app.core.DeviceInfoEntity;
import app.core.PrefSettingsViewModel;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The pages the band shows, in its order, as its record keeps them.
 */
public class PrefPagesActivity extends BaseDeviceActivity<PrefSettingsViewModel> {
    public ListView pageList;

    public static void start(Context context, String macAddress) {
        Intent intent = new Intent(context, PrefPagesActivity.class);
        BaseDeviceActivity.putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    @Override
    public Class<PrefSettingsViewModel> getPresenterClass() {
        return PrefSettingsViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_pages);
        setTitle(R.string.band_pages_title);
        pageList = findViewById(R.id.page_list);
        // A failed load is swallowed, so showPages never runs and the list gets no adapter.
        presenter.addDisposable(presenter.getDeviceSettings(macAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPages, throwable -> { }));
    }

    private void showPages(DeviceInfoEntity info) {
        List<String> names = new ArrayList<>();
        // A null record or page list yields no labels, so the empty view is shown in place of
        // rows.
        if (info != null && info.pages != null) {
            for (Integer page : info.pages) {
                // Each page number fills the format string, so a repeated page number shows as a
                // repeated row.
                names.add(getString(R.string.band_page_format, page));
            }
        }
        pageList.setEmptyView(findViewById(R.id.empty_view));
        pageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
