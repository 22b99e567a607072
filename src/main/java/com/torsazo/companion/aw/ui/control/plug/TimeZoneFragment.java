/*
 * Lists the time zone ids from the timezone string array, each labelled with its short daylight
 * display name, and filters them as the user types in the search field. initView builds the labels
 * on the io scheduler and calls setupList on the main thread once all of them are added. Picking
 * an entry strips the label back to its id. Unless that id equals the device's current zone, an
 * update is sent through DeviceApi; on errCode 0 the new id is stored on deviceItem and the page
 * closes.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.core.SmartHomeResponse;
import app.core.BaseDeviceFragment;
import app.core.DeviceApi;
import app.core.TimeZoneAdapter;
import app.core.DeviceUpdate;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class TimeZoneFragment extends BaseDeviceFragment {
    @BindView(R.id.list_time_zone)
    public ListView mListView;
    @BindView(R.id.et_search)
    public EditText mSearchEt;

    /**
     * Labels of the form "id - (short name)", filled during initView and handed to the adapter.
     */
    public List<String> timeZones = new ArrayList<>();

    public DeviceItem deviceItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_time_zone;
    }

    @Override
    public String getPageName() {
        return "time_zone";
    }

    @Override
    public void setupToolbar() {
        setToolbarNavigationIcon(R.drawable.ic_toolbar_back_black);
        setToolbarTitle(R.string.change_time_zone);
        setShowToolbarDivider(false);
        setShowToolbarElevation(false);
        setToolbarAction(false, null, null);
    }

    @Override
    public void initView() {
        deviceItem = getDeviceItem();
        Subscription d = Observable.from(getResources().getStringArray(R.array.timezone))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> clearTimeZones())
                .doOnNext(tz -> addTimeZone(tz))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(() -> setupList())
                .subscribe();
        subscriptions.add(d);
    }

    private void clearTimeZones() {
        timeZones.clear();
    }

    private void addTimeZone(String tz) {
        // The true argument asks for the daylight-time name.
        String tzName = TimeZone.getTimeZone(tz).getDisplayName(true, TimeZone.SHORT);
        timeZones.add(tz + " - " + "(" + tzName + ")");
    }

    public final void setupList() {
        TimeZoneAdapter timeZoneAdapter = new TimeZoneAdapter(timeZones, deviceItem.timezone);
        mListView.setAdapter(timeZoneAdapter);
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the adapter with the whole current text.
                timeZoneAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mListView.setOnItemClickListener((parent, view, position, id) -> onTimeZoneSelected(timeZoneAdapter, parent, view, position, id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard that the search field may have opened, before the view goes away.
        hideInputMethod();
    }

    public final void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    private void onTimeZoneSelected(TimeZoneAdapter timeZoneAdapter, AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter, whose filter the search field drives, so the position
        // refers to the row actually shown.
        String item = (String) timeZoneAdapter.getItem(position);
        saveTimeZone(item);
    }

    public final void saveTimeZone(String timezone) {
        // Keeps the text before the first '-': "Europe/Paris - (CEST)" gives "Europe/Paris".
        final String tz = timezone.split("-")[0].trim();
        // Choosing the zone the device already has closes the page without sending a request.
        if (TextUtils.equals(tz, deviceItem.timezone)) {
            finish();
            return;
        }
        DeviceUpdate timeZoneRequest = new DeviceUpdate();
        timeZoneRequest.id = deviceItem.id;
        timeZoneRequest.timezone = tz;
        Subscription d = DeviceApi.instance().updateTimeZone(timeZoneRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doOnNext(apiResponse2 -> onTimeZoneUpdated(tz, apiResponse2))
                .doOnError(throwable -> onTimeZoneUpdateError(throwable))
                .subscribe(apiResponse2 -> { }, throwable -> { });
        subscriptions.add(d);
    }

    private void onTimeZoneUpdateError(Throwable throwable) {
        hideProgress();
    }

    private void onTimeZoneUpdated(String tz, SmartHomeResponse apiResponse2) {
        hideProgress();
        // On a nonzero errCode the progress is hidden, but the page stays open and deviceItem
        // keeps its old zone.
        if (apiResponse2.errCode == 0) {
            deviceItem.timezone = tz;
            finish();
        }
    }
}
