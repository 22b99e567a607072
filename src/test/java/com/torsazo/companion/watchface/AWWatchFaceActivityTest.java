/*
 * Tests the watch-face screen against a stub watch. A PeerNode is installed on the app and
 * connected to one node, and a WatchFaceMarketWatch wrapping it lists faces: those added with true
 * appear in the card titled featured, and the one added with false appears in the card titled
 * download. Tapping a face shows the apply button, and applying sends the face to the stub, which
 * records it. The decor view is laid out again after each change of content, because the
 * RecyclerViews create their row views only during layout.
 */
package com.torsazo.companion.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.stubs.WatchFaceMarketWatch;
import com.torsazo.wear.msgproxy.NodeInfo;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AWWatchFaceActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private static void layOut(View view) {
    // An exact 480x800 size lets the RecyclerViews bind and place rows; without it getChildAt
    // returns null.
    view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 480, 800);
  }

  /** The phone's link to one connected watch. */
  private PeerNode connectedWatch() {
    PeerNode peer = PeerNode.install(app);
    peer.connect(new NodeInfo("watch-1", "Watch", true));
    return peer;
  }

  /** The watch-face screen, started and laid out. */
  private static AWWatchFaceActivity open() {
    // setup takes the activity through create, start and resume; the idle that follows runs its
    // posted work.
    AWWatchFaceActivity screen = Robolectric.buildActivity(AWWatchFaceActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    layOut(screen.getWindow().getDecorView());
    return screen;
  }

  @Test
  public void listsTheWatchsFacesAndAppliesTheOneTapped() {
    WatchFaceMarketWatch watch = new WatchFaceMarketWatch(connectedWatch())
        .add(true, "f1", "Ocean", "com.example.ocean")
        .add(true, "f2", "Forest", "com.example.forest");

    AWWatchFaceActivity screen = open();
    assertEquals(screen.getString(R.string.watchfaces_center_title), screen.getTitle().toString());

    RecyclerView cards = screen.findViewById(R.id.list_watchface_rv);
    View card = cards.getChildAt(0);
    assertEquals(screen.getString(R.string.featured),
        ((TextView) card.findViewById(R.id.card_name)).getText().toString());
    RecyclerView faces = card.findViewById(R.id.card_faces);
    // A second layout pass gives the nested list of faces its rows.
    layOut(screen.getWindow().getDecorView());
    assertEquals(2, faces.getAdapter().getItemCount());
    // Index 1 is "Forest", the second face added.
    View forest = faces.getChildAt(1);
    assertEquals("Forest", ((TextView) forest.findViewById(R.id.name_watchface)).getText().toString());

    forest.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View apply = screen.findViewById(R.id.set_watchface);
    // Selecting a face brings up the apply button.
    assertTrue(apply.isShown());
    apply.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Forest", watch.appliedName);
    assertEquals(screen.getString(R.string.soltavo_set_success), ShadowToast.getTextOfLatestToast());
    // After a successful apply the stub holds the name, a success toast shows and the button is
    // disabled.
    assertFalse(apply.isEnabled());

    screen.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    // Back from the selected face returns to the card list and does not finish the activity.
    assertFalse(screen.isFinishing());
    assertTrue(cards.isShown());
  }

  @Test
  public void listsTheDownloadedFacesInTheirOwnCard() {
    new WatchFaceMarketWatch(connectedWatch()).add(true, "f1", "Ocean", "com.example.ocean")
        .add(false, "d1", "Desert", "com.example.desert");
    AWWatchFaceActivity screen = open();
    RecyclerView cards = screen.findViewById(R.id.list_watchface_rv);
    layOut(screen.getWindow().getDecorView());
    List<String> shown = new ArrayList<>();
    // Builds "card title: first face name" for each card that is laid out.
    for (int i = 0; i < cards.getChildCount(); i++) {
      View card = cards.getChildAt(i);
      View face = ((RecyclerView) card.findViewById(R.id.card_faces)).getChildAt(0);
      shown.add(((TextView) card.findViewById(R.id.card_name)).getText() + ": "
          + ((TextView) face.findViewById(R.id.name_watchface)).getText());
    }
    // The face added with false shows as the first face of the download card.
    assertTrue(shown.contains(screen.getString(R.string.download) + ": Desert"));
  }

  @Test
  public void aCardsMoreListsItsFacesAndOpensTheOneTapped() {
    new WatchFaceMarketWatch(connectedWatch()).add(true, "f1", "Ocean", "com.example.ocean")
        .add(true, "f2", "Forest", "com.example.forest");
    AWWatchFaceActivity screen = open();
    ((RecyclerView) screen.findViewById(R.id.list_watchface_rv)).getChildAt(0).findViewById(R.id.card_more).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(screen.getString(R.string.featured), screen.getTitle().toString());
    layOut(screen.getWindow().getDecorView());
    // The fragment found by tag "more_watch_fragment" reuses the list id for its own list of
    // faces.
    RecyclerView faces = screen.getSupportFragmentManager().findFragmentByTag("more_watch_fragment")
        .getView().findViewById(R.id.list_watchface_rv);
    assertEquals(2, faces.getAdapter().getItemCount());
    faces.getChildAt(1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Forest", screen.getCurrentWatchFace().name);
    assertTrue(screen.findViewById(R.id.set_watchface).isShown());
  }

  @Test
  public void applyingWithoutAWatchOnlyWarns() {
    PeerNode peer = connectedWatch();
    new WatchFaceMarketWatch(peer).add(true, "f1", "Ocean", "com.example.ocean");
    AWWatchFaceActivity screen = open();
    RecyclerView faces = ((RecyclerView) screen.findViewById(R.id.list_watchface_rv))
        .getChildAt(0).findViewById(R.id.card_faces);
    layOut(screen.getWindow().getDecorView());
    faces.getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The no-argument connect is followed by an apply that must send nothing and show the
    // disconnection tip.
    peer.connect();
    // The message count is taken before the click, so any message the click sent would change it.
    int sentBefore = peer.sent.size();
    screen.findViewById(R.id.set_watchface).performClick();
    assertEquals(sentBefore, peer.sent.size());
    assertEquals(screen.getString(R.string.bluetooth_disconnection_tip), ShadowToast.getTextOfLatestToast());
  }
}
