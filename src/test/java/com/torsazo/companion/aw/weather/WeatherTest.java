/*
 * Tests the weather path from a fetch trigger to what the content provider and the watch
 * complications show, against a local weather server. setUp puts the device at fixed GPS
 * coordinates and points the server setting at that server. runUpdate runs WeatherUpdateService's
 * work synchronously on the test thread, and shownBy reads one complication service's output
 * through a capturing ComplicationManager. One test starts from the debug command in HelpService
 * and the other from WeatherJobService, whose JobParameters is built by reflection.
 */
package com.torsazo.companion.aw.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;

import com.torsazo.companion.aw.HelpService;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.weather.complications.TempProviderService;
import com.torsazo.companion.aw.weather.complications.WeatherProviderService;
import com.torsazo.stubs.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
  /**
   * These are the same coordinates as the location set up below, written as latitude,longitude.
   * The server is keyed by this string, and the fetch sends it as the address.
   */
  private static final String HERE = "31.2304,121.4737";
  private static final String SUNNY =
      "{\"temp\":\"23\",\"location\":\"Here\",\"pm25\":35,\"weatherBg\":\"sunny\",\"sunrise\":\"05:30\"}";
  private Application app;
  private WeatherServer server;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = new WeatherServer();
    System.setProperty(ServerSettings.KEY, server.url());
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager lm = app.getSystemService(LocationManager.class);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(31.2304);
    here.setLongitude(121.4737);
    here.setTime(System.currentTimeMillis());
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // Only a last known GPS fix is given, with the provider enabled; no live updates are fed.
    shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
  }

  @After
  public void tearDown() {
    System.clearProperty(ServerSettings.KEY);
    server.close();
  }

  private void runUpdate(Intent intent) {
    ServiceController<WeatherUpdateService> c =
        Robolectric.buildService(WeatherUpdateService.class, intent).create();
    // onHandleIntent is called directly, so the fetch finishes before this returns, and the idle
    // then runs anything it posted to the main looper.
    c.get().onHandleIntent(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String shownBy(Class<? extends com.torsazo.companion.aw.weather.complications.WeatherComplicationService> type) {
    final ComplicationData[] shown = new ComplicationData[1];
    Robolectric.buildService(type).create().get().onComplicationUpdate(7,
        ComplicationData.TYPE_SHORT_TEXT, new ComplicationManager() {
          @Override
          public void updateComplicationData(int id, ComplicationData data) {
            shown[0] = data;
          }
        });
    // The no-data type maps to null; otherwise the short text at time 0 is returned.
    return shown[0].getType() == ComplicationData.TYPE_NO_DATA ? null
        : shown[0].getShortText().getText(app, 0).toString();
  }

  @Test
  public void debugCommandFetchesWeatherForTheProviderAndComplications() {
    server.put(HERE, SUNNY);
    // Before any fetch the temperature complication shows no data.
    assertNull(shownBy(TempProviderService.class));

    Robolectric.buildService(HelpService.class, new Intent("action.ACTION_CMD_QUERY_WEATHER"))
        .create().startCommand(0, 1);
    Intent update = shadowOf(app).getNextStartedService();
    // HelpService may start other services first, and they are skipped until the
    // WeatherUpdateService intent turns up.
    while (update != null && !WeatherUpdateService.class.getName()
        .equals(update.getComponent().getClassName())) {
      update = shadowOf(app).getNextStartedService();
    }
    runUpdate(update);

    assertEquals("public.weather", server.queries.get(0).get("task"));
    try (Cursor c = app.getContentResolver().query(WeatherDataProvider.contentUri, null, null, null, null)) {
      assertTrue(c.moveToFirst());
      assertEquals("23", c.getString(c.getColumnIndexOrThrow("temp")));
      // The address column holds the coordinate string that was sent, not the reply's location
      // field.
      assertEquals("Sunny", c.getString(c.getColumnIndexOrThrow("weather")));
      assertEquals(HERE, c.getString(c.getColumnIndexOrThrow("address")));
    }
    // The temperature complication adds a degree sign to the stored 23.
    assertEquals("23°", shownBy(TempProviderService.class));
    assertEquals("Sunny", shownBy(WeatherProviderService.class));
  }

  @Test
  public void jobRunSkipsFreshWeatherKeepsItAndItsPlaceOnServerErrorAndAlwaysReleasesTheJob() throws Exception {
    WeatherPrefs.setWeatherJson(app, SUNNY);
    app.getSharedPreferences("weather_location", Context.MODE_PRIVATE).edit().putString("address", "Paris").commit();
    // Weather JSON, place and a fresh update time are stored first, so the first run finds nothing
    // stale.
    WeatherPrefs.setUpdateTime(app, System.currentTimeMillis());
    WeatherJobService job = Robolectric.buildService(WeatherJobService.class).create().get();
    JobParameters params = jobParameters(5);
    job.onStartJob(params);
    Intent fromJob = shadowOf(app).getNextStartedService();
    // The job's start is expected to launch the update service; its intent is run here and reused
    // for the stale run.
    runUpdate(fromJob);
    assertTrue(server.queries.isEmpty());
    // The job is finished even though no fetch happened.
    assertTrue(shadowOf(job).getIsJobFinished());

    // Stale: fetched, but the server knows no weather here, so the old weather and its place stay.
    WeatherPrefs.setUpdateTime(app, System.currentTimeMillis() - WeatherStore.UPDATE_INTERVAL - 1);
    // The update time is now one ms older than UPDATE_INTERVAL, so the same intent fetches. The
    // server has no weather for HERE in this test.
    runUpdate(fromJob);
    assertEquals(1, server.queries.size());
    assertEquals(HERE, server.queries.get(0).get("address"));
    try (Cursor c = app.getContentResolver().query(WeatherDataProvider.contentUri, null, null, null, null)) {
      assertTrue(c.moveToFirst());
      assertEquals("23", c.getString(c.getColumnIndexOrThrow("temp")));
      // Temp 23 and Paris are the preset values, so the failed fetch overwrote neither.
      assertEquals("Paris", c.getString(c.getColumnIndexOrThrow("address")));
    }
  }

  /** JobParameters has no public constructor: fill the widest one, with the job id as first int. */
  private static JobParameters jobParameters(int jobId) throws Exception {
    // Picks the constructor with the most parameters, and the first one found on a tie.
    Constructor<?> ctor = null;
    for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
      if (ctor == null || c.getParameterCount() > ctor.getParameterCount()) {
        ctor = c;
      }
    }
    Class<?>[] types = ctor.getParameterTypes();
    Object[] args = new Object[types.length];
    boolean idSet = false;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == int.class) {
        // The first int gets the job id and later ints get 0; booleans get false, and every other
        // type stays null. For example, (int, Object, int, boolean) becomes (5, null, 0, false).
        args[i] = idSet ? 0 : jobId;
        idSet = true;
      } else if (types[i] == boolean.class) {
        args[i] = false;
      }
    }
    // setAccessible is needed because the chosen constructor isn't public.
    ctor.setAccessible(true);
    return (JobParameters) ctor.newInstance(args);
  }
}
