package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.perms.PermissionActivity;
import com.torsazo.wear.msgproxy.NodeInfo;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AwWeatherActivityTest {
  private static final String PATH = "/companion/sync_weather_location";
  private final Application app = RuntimeEnvironment.getApplication();
  private PeerNode watch;

  @Before
  public void setUp() {
    watch = PeerNode.install(app);
    watch.connect(new NodeInfo("watch-1", "Watch", true));
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    AwWeatherActivity.saveWeatherKey("Paris:Tokyo");
  }

  @Test
  public void listsTheSavedCitiesSendsThemToTheWatchAndRemovesOneOnLongPress() {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationService.getInstance().location = null;
    AwWeatherActivity screen = Robolectric.buildActivity(AwWeatherActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = screen.findViewById(R.id.weather_location_list);
    assertEquals(4, list.getAdapter().getCount());
    // No fix yet: the current-location row names no place.
    assertEquals(screen.getString(R.string.weather_location_current), list.getAdapter().getItem(0));
    assertEquals("Tokyo", list.getAdapter().getItem(2));
    assertEquals("Paris:Tokyo", watch.sentOn(PATH).get(0).text());

    list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Paris", AwWeatherActivity.getWeatherKey());
    assertEquals("Paris", watch.sentOn(PATH).get(1).text());
    assertEquals(3, list.getAdapter().getCount());
  }

  @Test
  public void withoutLocationPermissionOpensThePermissionScreen() {
    AwWeatherActivity screen = Robolectric.buildActivity(AwWeatherActivity.class).setup().get();
    ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
    assertEquals(PermissionActivity.class.getName(), asked.intent.getComponent().getClassName());
    assertEquals(1, asked.requestCode);
  }
}
