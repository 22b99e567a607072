package com.torsazo.companion.weather;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;

import java.util.ArrayList;
import java.util.List;

import app.core.CardItem;
import app.core.GeoPoint;

/**
 * The cities whose weather the watch shows. The list has the current location first (type 0),
 * then the saved cities (type 1) and an "add city" row last (type 2). Adding or long-pressing a
 * city to remove it saves the new list, sends it to the watch and reloads. The saved list is one
 * string of cities separated by ':'; where it is kept and how it reaches the watch is up to the
 * subclass.
 */
public abstract class WeatherLocationActivity extends AppCompatActivity {
  public static final String EXTRA_DEVICE_ID = "device_id";

  public interface CardItemsListener {
    void onCardItemsLoaded(List<CardItem> cardItems, String deviceId);
  }

  /**
   * The running load; cleared when its result arrives, since a task runs only once.
   */
  public AsyncTask<Object, Object, List<CardItem>> loadTask;
  public String deviceId;
  public final List<CardItem> cardItems = new ArrayList<>();
  public final CardItemsListener cardItemsListener = this::onCardItemsLoaded;

  private ListView listView;
  private View disconnectedTip;

  public abstract boolean isWearDisconnected();

  public abstract GeoPoint getCurrentLocation();

  public abstract void saveLocationInfo(String locationInfo);

  public abstract void sendLocationInfo(String locationInfo);

  /**
   * Loads the rows and hands them to cardItemsListener.
   */
  public abstract void loadCardItems();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_weather_location);
    setTitle(R.string.weather_location_title);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
    disconnectedTip = findViewById(R.id.weather_disconnected_tip);
    listView = findViewById(R.id.weather_location_list);
    listView.setOnItemClickListener((parent, view, position, id) -> {
      if (cardItems.get(position).type == 2) {
        showAddDialog();
      }
    });
    listView.setOnItemLongClickListener((parent, view, position, id) -> {
      CardItem item = cardItems.get(position);
      if (item.type != 1) {
        return false;
      }
      List<String> cities = getCities();
      cities.remove(item.location);
      updateCities(cities);
      return true;
    });
    loadCardItems();
  }

  @Override
  protected void onResume() {
    super.onResume();
    disconnectedTip.setVisibility(isWearDisconnected() ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void onCardItemsLoaded(List<CardItem> items, String deviceId) {
    loadTask = null;
    this.deviceId = deviceId;
    cardItems.clear();
    if (items != null) {
      cardItems.addAll(items);
    }
    List<String> rows = new ArrayList<>();
    for (CardItem item : cardItems) {
      if (item.type == 0) {
        rows.add(getString(R.string.weather_location_current) + currentLocationText());
      } else if (item.type == 2) {
        rows.add(getString(R.string.weather_location_add));
      } else {
        rows.add(item.location);
      }
    }
    listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
  }

  private String currentLocationText() {
    GeoPoint point = getCurrentLocation();
    if (point == null) {
      return "";
    }
    if (!TextUtils.isEmpty(point.address)) {
      return ": " + point.address;
    }
    return String.format(java.util.Locale.US, ": %.4f, %.4f", point.latitude, point.longitude);
  }

  private void showAddDialog() {
    EditText input = new EditText(this);
    new AlertDialog.Builder(this)
        .setTitle(R.string.weather_location_add)
        .setView(input)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
          // ':' separates the cities in the saved list, so it cannot be part of a name.
          String city = input.getText().toString().replace(":", " ").trim();
          List<String> cities = getCities();
          if (!city.isEmpty() && !cities.contains(city)) {
            cities.add(city);
            updateCities(cities);
          }
        })
        .show();
  }

  private List<String> getCities() {
    List<String> cities = new ArrayList<>();
    for (CardItem item : cardItems) {
      if (item.type == 1) {
        cities.add(item.location);
      }
    }
    return cities;
  }

  private void updateCities(List<String> cities) {
    String locationInfo = TextUtils.join(":", cities);
    saveLocationInfo(locationInfo);
    sendLocationInfo(locationInfo);
    if (loadTask == null) {
      loadCardItems();
    }
  }
}
