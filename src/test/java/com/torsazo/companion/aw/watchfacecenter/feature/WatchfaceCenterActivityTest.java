/*
 * Exercises the watch face store screen: the home list with tabs, ad cards and banner, face detail
 * and tags, search, paging with cards, the manage page and the no-watch case, plus the history and
 * price-label logic on their own. Each screen test seeds the shared store server and a peer with a
 * connected watch in setUp, then starts the screen through start. It then waits with waitFor,
 * which keeps running the main looper and laying out the window while the store answers from other
 * threads. Views are found by their shown text with findText.
 */
package com.torsazo.companion.aw.watchfacecenter.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.watchfacecenter.R;
import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem;
import com.torsazo.companion.aw.watchfacecenter.feature.viewmodel.WatchfaceCenterViewModel;
import com.torsazo.stubs.WatchFaceMarketWatch;
import com.torsazo.stubs.WatchfaceStoreServer;
import com.torsazo.wear.msgproxy.NodeInfo;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class WatchfaceCenterActivityTest {
  /** One store for every test: the app's store client keeps the first address it was given. */
  private static WatchfaceStoreServer store;

  private final Application app = RuntimeEnvironment.getApplication();
  private PeerNode peer;
  private WatchFaceMarketWatch watch;

  @Before
  public void setUp() throws IOException {
    // The server is created on the first test and kept; only its data is cleared, so each test
    // starts from an empty store at the same address.
    if (store == null) {
      store = new WatchfaceStoreServer();
    }
    store.clear();
    System.setProperty(ServerSettings.KEY, store.url());
    // A fresh peer is installed per test, and the node connected here is watch-1, the id that the
    // detail and manage tests pass as extra_node_id.
    peer = PeerNode.install(app);
    peer.connect(new NodeInfo("watch-1", "Watch", true));
    // This watch, built on the peer, holds the face records that find and add work on in later
    // tests.
    watch = new WatchFaceMarketWatch(peer);
  }

  @After
  public void tearDown() {
    System.clearProperty(ServerSettings.KEY);
  }

  @Test
  public void homeListsATabsFacesWithItsAdAndInstallsThenSetsOneOnTheWatch() {
    store.addTab("t1", "Popular");
    store.addFace("t1", 1, "Ocean", "com.example.ocean");
    store.addFace("t1", 2, "Forest", "com.example.forest");
    JsonObject ad = new JsonObject();
    ad.addProperty("type", 3);
    ad.addProperty("title", "Summer faces");
    ad.addProperty("description", "Faces for the beach");
    JsonArray ads = new JsonArray();
    ads.add(ad);
    store.setCards("t1", ads, 2, 5);
    store.addAd(5, null, "Banner");

    // Opened as the control centre opens it: no extras, the connected watch is used.
    WatchfaceCenterActivity screen = start(new Intent(app, WatchfaceCenterActivity.class));
    // waitFor returns the shown Ocean text view once it exists, and its parent is the face row.
    View ocean = waitFor(screen, () -> findText(screen.getWindow().getDecorView(), "Ocean"));
    assertNotNull(findText(screen.getWindow().getDecorView(), "Popular"));
    assertNotNull(findText(screen.getWindow().getDecorView(), "Summer faces"));
    // The "? true : null" form is needed because waitFor only stops on a non-null value, and a
    // false Boolean is non-null.
    waitFor(screen, () -> screen.findViewById(R.id.banner_layout).isShown() ? true : null);

    View oceanRow = (View) ocean.getParent();
    TextView price = oceanRow.findViewById(R.id.price_text);
    assertEquals(screen.getString(R.string.watchfaceCenterFree), price.getText().toString());
    // The download message is checked right after the click, without waiting, so the send happens
    // during the click itself.
    oceanRow.findViewById(R.id.price_layout).performClick();
    assertEquals("com.example.ocean", peer.sentOn("/tic_watchface_market/download_watchface").get(0).text());
    // The row is looked up again by name on every poll, since its price text must change to the
    // Apply label after the download.
    waitFor(screen, () -> screen.getString(R.string.watchfaceCenterApply)
        .equals(rowPrice(screen, "Ocean")) ? true : null);

    ((View) findText(screen.getWindow().getDecorView(), "Ocean").getParent())
        .findViewById(R.id.price_layout).performClick();
    // A second click on the same control, which now shows Apply, sets the face active on the
    // watch, and the label moves to Applied.
    waitFor(screen, () -> screen.getString(R.string.watchfaceCenterApplied)
        .equals(rowPrice(screen, "Ocean")) ? true : null);
    assertTrue(watch.find("com.example.ocean").get("active").getAsBoolean());
    assertEquals(screen.getString(R.string.watchface_set_confirmed), ShadowToast.getTextOfLatestToast());

    // The ad card opens its own page.
    ((View) findText(screen.getWindow().getDecorView(), "Summer faces").getParent()).performClick();
    // The page the card opens shows the description from the seeded ad JSON.
    waitFor(screen, () -> findText(screen.getWindow().getDecorView(), "Faces for the beach"));
  }

  @Test
  public void detailShowsTheFaceAndItsTagOpensTheTaggedList() {
    // Both faces get the same tag and second category id 7, and the test later sees Run listed on
    // Dive's detail.
    JsonObject dive = store.addFace(null, 3, "Dive", "com.example.dive");
    dive.add("tag_list", tags("Sport"));
    dive.addProperty("second_category_id", 7);
    JsonObject run = store.addFace(null, 4, "Run", "com.example.run");
    run.add("tag_list", tags("Sport"));
    run.addProperty("second_category_id", 7);
    WatchfaceListItem item = new WatchfaceListItem();
    item.setName("Dive");
    item.setNameEn("Dive");
    item.setApkPkgName("com.example.dive");
    item.setDeveloperName("Deep Studio");
    item.setDescription("A face for divers");
    item.setDescriptionEn("A face for divers");
    item.setTagList(Arrays.asList("Sport"));
    item.setSecondCategoryId(7);

    WatchfaceCenterActivity screen = start(new Intent(app, WatchfaceCenterActivity.class)
        .putExtra("extra_node_id", "watch-1")
        .putExtra("page_type", "page_type_watchface_detail")
        .putExtra("currWatchfaceDetail", item));
    View root = screen.getWindow().getDecorView();
    // Name and developer are asserted straight after start, since they come from the item in the
    // intent and not from the store.
    assertEquals("Dive", ((TextView) root.findViewById(R.id.tv_name)).getText().toString());
    assertEquals("Deep Studio", ((TextView) root.findViewById(R.id.tv_developer)).getText().toString());
    waitFor(screen, () -> findText(root, "Run"));

    // The search stays inside tag_container, so the tag chip, and not some other Sport text, is
    // clicked.
    View tag = findText(root.findViewById(R.id.tag_container), "Sport");
    tag.performClick();
    // The tag's list shows over the detail, titled with the tag.
    waitFor(screen, () -> !tag.isShown() && findText(root, "Sport") != null ? true : null);
    // Checks what was asked of the store as well as what is shown.
    waitFor(screen, () -> store.requests.stream().anyMatch(r -> r.contains("tag/list") && r.contains("tag=Sport")) ? true : null);
  }

  @Test
  public void searchFindsFacesByNameAndSuggestsTagsWhenNothingMatches() {
    store.addTab("t1", "Popular");
    store.addFace("t1", 1, "Ocean", "com.example.ocean").add("tag_list", tags("Blue"));
    WatchfaceCenterActivity screen = start(new Intent(app, WatchfaceCenterActivity.class));
    View root = screen.getWindow().getDecorView();
    // Tapping the bar opens the search view, and idle lays it out before the keyword field is
    // used.
    root.findViewById(R.id.search_bar_box).performClick();
    idle(screen);

    EditText keyword = root.findViewById(R.id.et_keyword);
    keyword.setText("Oce");
    // Firing the search IME action runs the search as the keyboard's search key would.
    keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    waitFor(screen, () -> findText(root.findViewById(R.id.tags_recycler_view), "Ocean"));

    keyword.setText("Desert");
    keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // With no match the no-result tips show, the tag list offers Ocean's tag Blue, and the earlier
    // Ocean result is gone.
    waitFor(screen, () -> root.findViewById(R.id.noresult_tips).isShown() ? true : null);
    assertNotNull(findText(root.findViewById(R.id.tags_container), "Blue"));
    assertNull(findText(root.findViewById(R.id.tags_recycler_view), "Ocean"));
  }

  @Test
  public void aCardDueAfterAPageWithoutOneLandsOnTheNextPage() {
    store.addTab("t1", "Popular");
    // The tab holds 30 faces, so with a page size of 10 the list fills in three pages.
    for (int i = 1; i <= 30; i++) {
      store.addFace("t1", i, "Face " + i, "com.example.face" + i);
    }
    JsonArray cards = new JsonArray();
    for (String title : new String[] {"First card", "Second card"}) {
      JsonObject card = new JsonObject();
      card.addProperty("type", 3);
      card.addProperty("title", title);
      cards.add(card);
    }
    // Page size 10: the first card goes at 3 and the next 25 places later, in the third page.
    store.setCards("t1", cards, 3, 25);
    WatchfaceCenterActivity screen = start(new Intent(app, WatchfaceCenterActivity.class));
    RecyclerView list = waitFor(screen, () -> screen.findViewById(R.id.recycler_view));
    WatchfaceListAdapter adapter = (WatchfaceListAdapter) list.getAdapter();
    // Each poll scrolls to the last row so later pages load, and the wait ends once the adapter
    // holds more than the 30 faces.
    waitFor(screen, () -> {
      list.scrollToPosition(list.getAdapter().getItemCount() - 1);
      return adapter.getData().size() > 30 ? true : null;
    });
    // The list holds 30 faces plus 2 cards. Index 2 is the first card, indices 3 to 27 hold faces
    // 3 to 27, and index 28 is the second card, inside the third page, while the second page has
    // none.
    assertEquals(32, adapter.getData().size());
    assertEquals("First card", adapter.getData().get(2).getAdsEntity().getTitle());
    assertEquals("Second card", adapter.getData().get(28).getAdsEntity().getTitle());
  }

  @Test
  public void managePageListsTheWatchsFacesAndAppliesAndFavoursThem() {
    watch.add(false, "f1", "Ocean", "com.example.ocean").add(false, "f2", "Forest", "com.example.forest");
    // Ocean is the active face and Forest is not, so Forest's status reads the apply label.
    watch.find("com.example.ocean").addProperty("active", true);
    WatchfaceCenterActivity screen = start(new Intent(app, WatchfaceCenterActivity.class)
        .putExtra("extra_node_id", "watch-1")
        .putExtra("page_type", "page_type_watchface_manage"));
    View root = screen.getWindow().getDecorView();
    View forest = (View) waitFor(screen, () -> findText(root, "Forest")).getParent();
    assertEquals(screen.getString(R.string.applyWatchface),
        ((TextView) forest.findViewById(R.id.tv_status)).getText().toString());

    forest.findViewById(R.id.iv_favorite).performClick();
    // This is checked at once, without waiting, so the favourite reaches the watch during the
    // click.
    assertTrue(watch.find("com.example.forest").get("favorite").getAsBoolean());
    forest.performClick();
    // Clicking the row itself applies the face; the next wait finds the Forest row afresh and
    // looks for its using label.
    waitFor(screen, () -> watch.find("com.example.forest").get("active").getAsBoolean() ? true : null);
    waitFor(screen, () -> findText(root, "Forest") != null && ((View) findText(root, "Forest").getParent())
        .findViewById(R.id.iv_using_label).isShown() ? true : null);
  }

  @Test
  public void withoutAConnectedWatchInstallingOnlyWarns() {
    // connect with no node leaves no watch connected, and the intent carries no node id.
    peer.connect();
    WatchfaceListItem item = new WatchfaceListItem();
    item.setNameEn("Dive");
    item.setApkPkgName("com.example.dive");
    WatchfaceCenterActivity screen = start(new Intent(app, WatchfaceCenterActivity.class)
        .putExtra("page_type", "page_type_watchface_detail")
        .putExtra("currWatchfaceDetail", item));
    screen.findViewById(R.id.tv_price).performClick();
    idle(screen);
    // Nothing was sent on the download path, and the toast text is asserted as a literal and not
    // as a resource.
    assertTrue(peer.sentOn("/tic_watchface_market/download_watchface").isEmpty());
    assertEquals("Please connect to watch first", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void searchHistoryKeepsTheFiveNewestKeywordsEachOnce() {
    WatchfaceCenterViewModel viewModel = new WatchfaceCenterViewModel(app);
    // Trace: after a to e the list is e d c b a. The repeated c moves to the front, giving c e d b
    // a, and f then pushes a out, giving f c e d b.
    for (String keyword : new String[] {"a", "b", "c", "d", "e", "c", "f"}) {
      viewModel.saveSearchKeyword(keyword);
    }
    assertEquals(Arrays.asList("f", "c", "e", "d", "b"), viewModel.loadSearchHistory().getKeywords());
  }

  @Test
  public void theFaceButtonSaysAppliedThenApplyThenFreeOrThePrice() {
    WatchfaceListItem item = new WatchfaceListItem();
    item.setNeedPay(true);
    item.setNeedPayEn(true);
    item.setPrice(3.5f);
    item.setPriceEn(3.5f);
    // With both flags true the label is Applied, and with only the first true it is Apply. With
    // neither it is the price, here 3.5, or Free once no payment is needed.
    assertEquals(app.getString(R.string.watchfaceCenterApplied), item.getPriceShowStr(app, true, true));
    assertEquals(app.getString(R.string.watchfaceCenterApply), item.getPriceShowStr(app, true, false));
    assertEquals(app.getString(R.string.watchfaceCenterPrice, 3.5f), item.getPriceShowStr(app, false, false));
    item.setNeedPay(false);
    item.setNeedPayEn(false);
    assertEquals(app.getString(R.string.watchfaceCenterFree), item.getPriceShowStr(app, false, false));
  }

  private WatchfaceCenterActivity start(Intent intent) {
    WatchfaceCenterActivity screen =
        Robolectric.buildActivity(WatchfaceCenterActivity.class, intent).setup().get();
    // start idles once here, so every test begins with the first frame run and laid out.
    idle(screen);
    return screen;
  }

  private static JsonArray tags(String... tags) {
    JsonArray array = new JsonArray();
    for (String tag : tags) {
      array.add(tag);
    }
    return array;
  }

  /**
   * Runs the main looper and lays the window out at 1080 by 2400 so RecyclerViews create their row
   * views. It then runs the looper again for work posted during layout.
   */
  private static void idle(WatchfaceCenterActivity screen) {
    shadowOf(Looper.getMainLooper()).idle();
    View decor = screen.getWindow().getDecorView();
    decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, 1080, 2400);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper (the store answers on other threads) until the value is there. */
  private static <T> T waitFor(WatchfaceCenterActivity screen, Supplier<T> value) {
    // The deadline is 10 s of wall time; each pass idles and lays out, then sleeps 20 ms so the
    // store's threads can answer.
    long end = System.currentTimeMillis() + 10_000;
    while (true) {
      idle(screen);
      T v = value.get();
      if (v != null) {
        return v;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // An interrupt fails the test instead of being swallowed.
        throw new AssertionError(e);
      }
    }
  }

  private static String rowPrice(WatchfaceCenterActivity screen, String name) {
    TextView face = findText(screen.getWindow().getDecorView(), name);
    // Returns null while the row isn't shown, which keeps the caller's wait polling.
    return face == null ? null
        : ((TextView) ((View) face.getParent()).findViewById(R.id.price_text)).getText().toString();
  }

  /** The shown TextView with this text under the view, or null. */
  private static TextView findText(View view, String text) {
    // Only a shown TextView matches, so hidden copies of a text are skipped.
    if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
      return (TextView) view;
    }
    if (view instanceof ViewGroup) {
      // The search is depth-first in child order, and the first match found is returned.
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = findText(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
