/*
 * Checks the quick reply screen and its message provider under Robolectric. Adding a preset
 * through the screen's dialog makes it the list's only row, and the provider returns rows in an
 * order that a reorder update changes. row() builds an adapter row to read its text, and insert()
 * writes to the provider directly and returns the new row's id.
 */
package com.torsazo.stream.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.companion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.QuickMessageProvider.QuickMessageUris;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyActivityTest {

  private static String row(ListView list, int position) {
    // Builds the row through the adapter rather than reading a child of the list, so no layout
    // pass is needed.
    View item = list.getAdapter().getView(position, null, list);
    return ((TextView) item.findViewById(android.R.id.text1)).getText().toString();
  }

  @Test
  public void addingAPresetListsIt() {
    QuickReplyActivity screen = Robolectric.buildActivity(QuickReplyActivity.class).setup().get();
    // With no presets the centred add layout is shown.
    assertEquals(View.VISIBLE, screen.findViewById(R.id.add_qm_center_layout).getVisibility());

    screen.findViewById(R.id.add_qm_btn).performClick();
    AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) add.findViewById(R.id.QuickReplyEditText)).setText("On my way");
    add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Drains the main looper so the insert reaches the list before it is checked.
    shadowOf(Looper.getMainLooper()).idle();

    ListView list = screen.findViewById(R.id.list);
    assertEquals(View.VISIBLE, list.getVisibility());
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("On my way", row(list, 0));
  }

  @Test
  public void providerKeepsOrderAndMovesARowToTheFront() {
    QuickReplyActivity screen = Robolectric.buildActivity(QuickReplyActivity.class).setup().get();
    String first = insert(screen, "Call you later");
    String second = insert(screen, "Running late");
    // The update reports one row changed and is expected to put second ahead of first in the query
    // below.
    assertEquals(1, screen.getContentResolver().update(QuickMessageUris.reorderUri(second), null, null, null));
    try (Cursor c = screen.getContentResolver().query(QuickMessageUris.CONTENT_URI, null, null, null, null)) {
      c.moveToFirst();
      assertEquals(second, c.getString(c.getColumnIndexOrThrow("_id")));
      c.moveToNext();
      assertEquals(first, c.getString(c.getColumnIndexOrThrow("_id")));
    }
  }

  private static String insert(QuickReplyActivity screen, String text) {
    ContentValues v = new ContentValues();
    v.put("quickmessage_message", text);
    Uri uri = screen.getContentResolver().insert(QuickMessageUris.CONTENT_URI, v);
    return QuickMessageUris.idFromUri(uri);
  }
}
