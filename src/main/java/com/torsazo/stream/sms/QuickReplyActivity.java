/*
 * Shows the saved quick-reply presets in a list backed by a cursor from QuickMessageProvider's
 * content URI, and lets the user add, edit, delete or move a preset to the front. Adding and
 * editing go through two managed dialogs, id 1 and id 2, which reuse views inflated once in
 * onCreate, while onPrepareDialog resets their text each time they are shown. An edit request
 * first stores the row id in the static editingId, and dialog 2 reads it both to fill its field
 * and to save. Writes go through the ContentResolver, and a ContentObserver posts to
 * refreshHandler so the empty-state view and options menu follow each change.
 */
package com.torsazo.stream.sms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.companion.R;

import app.core.BaseActivity;
import app.core.ConfirmAlertDialog;
import app.core.CounterTextWatcher;
import app.core.QuickMessageProvider;
import app.core.SmsUtils;

public class QuickReplyActivity extends BaseActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private final static String TAG = "QuickReply";
    /**
     * Row id of the preset being edited, as a string. It is set by the edit context item or a list
     * click before showDialog(2), and read when that dialog is prepared and submitted. Being
     * static, it is shared by every instance of this activity.
     */
    public static String editingId = null;
    public ListView presetList;
    public RelativeLayout emptyLayout;
    public Button addButton;
    public ContentResolver contentResolver;
    public View addView;
    public View editView;
    public TextView addCounterView;
    public TextView editCounterView;
    public EditText addEditText;
    public EditText editEditText;
    public InputMethodManager inputMethodManager;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses the
     * looper of that thread. Every message it receives, whatever its what value, only re-evaluates
     * the empty view and the options menu.
     */
    @SuppressLint("HandlerLeak")
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshViewState(QuickReplyActivity.this);
        }
    };

    /**
     * Its onChange is dispatched on refreshHandler, and it then queues a further what-0 message to
     * that handler, so the view update always runs through handleMessage.
     */
    public ContentObserver presetObserver = new ContentObserver(refreshHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Message.obtain(refreshHandler, 0).sendToTarget();
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }
    };

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quick_reply);
        setTitle(R.string.quick_reply_title);
        presetList = findViewById(R.id.list);
        presetList.setOnItemClickListener(this);
        registerForContextMenu(presetList);

        emptyLayout = findViewById(R.id.add_qm_center_layout);
        addButton = findViewById(R.id.add_qm_btn);
        addButton.setOnClickListener(this);

        LayoutInflater factory = LayoutInflater.from(this);
        // Both dialog bodies use the same layout, so each needs its own inflation, and each
        // EditText and counter is looked up inside its own view rather than through the activity.
        addView = factory.inflate(R.layout.message_presets_configure, null);
        editView = factory.inflate(R.layout.message_presets_configure, null);
        addEditText = addView.findViewById(R.id.QuickReplyEditText);
        editEditText = editView.findViewById(R.id.QuickReplyEditText);
        addCounterView = addView.findViewById(R.id.QuickReplyCounterTextView);
        editCounterView = editView.findViewById(R.id.QuickReplyCounterTextView);
        // Each field keeps its own counter view up to date as its text changes.
        addEditText.addTextChangedListener(new CounterTextWatcher(this, addCounterView));
        editEditText.addTextChangedListener(new CounterTextWatcher(this, editCounterView));

        // Both fields send editor actions to onEditorAction, which moves focus onward on unshifted
        // key events.
        addEditText.setOnEditorActionListener(this);
        editEditText.setOnEditorActionListener(this);

        contentResolver = getContentResolver();
        // Passing true also delivers notifications on URIs beneath the list URI to presetObserver.
        // onDestroy unregisters the observer, so the two calls stay paired.
        contentResolver.registerContentObserver(QuickMessageProvider.QuickMessageUris.CONTENT_URI, true, presetObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contentResolver.unregisterContentObserver(presetObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requeried on every resume, and then the empty view and menu are matched to
        // the new count. updateEmptyViewVisibility relies on the adapter that loadPresets sets.
        loadPresets();
        updateEmptyViewVisibility();
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Managed dialogs are built once by onCreateDialog and then reused, so their fields are
        // reset here on every showDialog. The add field is cleared, the edit field is filled from
        // the row named by editingId, and either way the soft keyboard is forced open.
        switch (id) {
        case 1:
            addEditText.setText("");
            addEditText.requestFocus();
            showKeyboard();
            break;
        case 2:
            fillEditText(editingId);
            editEditText.requestFocus();
            showKeyboard();
            break;
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // A single dismiss listener serves both dialogs. It sets the window's soft input mode to
        // always hidden whenever either dialog closes, whether by cancel or by submit.
        final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v(TAG, "dismissed!");
                handleDialogDismiss(QuickReplyActivity.this);
            }
        };
        switch (id) {
        case 1: {
            final ConfirmAlertDialog dialog = new ConfirmAlertDialog(this);
            dialog.setTitleText(getString(R.string.message_presets_add));
            dialog.setCustomView(addView);
            dialog.setButtonTexts(getResources().getString(android.R.string.cancel), getResources().getString(R.string.message_presets_add_text));
            dialog.setOnActionListener(new ConfirmAlertDialog.OnActionListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onSubmit() {
                    dialog.dismiss();
                    // The text is read from addView's field after the dismiss. insertPreset
                    // ignores blank text and otherwise shows a toast for success or failure.
                    saveNewPreset(QuickReplyActivity.this, QuickReplyActivity.getAddEditText(QuickReplyActivity.this).getText().toString());
                }
            });
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }
        case 2: {
            final ConfirmAlertDialog dialog = new ConfirmAlertDialog(this);
            dialog.setTitleText(getString(R.string.message_presets_edit));
            dialog.setCustomView(editView);
            dialog.setButtonTexts(getResources().getString(android.R.string.cancel), getResources().getString(R.string.message_presets_save_text));
            dialog.setOnActionListener(new ConfirmAlertDialog.OnActionListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onSubmit() {
                    dialog.dismiss();
                    // Saves to the row stored in editingId, which keeps its value until the next
                    // edit request.
                    saveEditedPreset(QuickReplyActivity.this, getEditingId(), QuickReplyActivity.getEditEditText(QuickReplyActivity.this).getText().toString());
                }
            });
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }
        }
        return null;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Rows whose id is -1 get no action here. The item ids must match those added in
        // onCreateContextMenu: 1 deletes, 2 opens the edit dialog for this row, and 3 moves the
        // row to the front of the order.
        if (info.id != -1) {
            String id = String.valueOf(info.id);
            switch (item.getItemId()) {
                case 1:
                    deletePreset(id);
                    return true;
                case 2:
                    editingId = id;
                    showDialog(2);
                    return true;
                case 3:
                    reorderPreset(id);
                    return true;
            }
            return super.onContextItemSelected(item);
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row opens the edit dialog for its own id. The one exception is position 0 when
        // SmsUtils.isIcsOrLater() returns false, which opens the add dialog instead.
        if (position != 0 || SmsUtils.isIcsOrLater()) {
            editingId = String.valueOf(id);
            showDialog(2);
        } else {
            showDialog(1);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The ids added here are the ones onContextItemSelected switches on. Nothing is added for
        // rows whose id is -1.
        if (((AdapterView.AdapterContextMenuInfo) menuInfo).id != -1) {
            menu.add(0, 2, 0, R.string.message_presets_edit_text);
            menu.add(0, 1, 0, R.string.message_presets_delete_text);
            menu.add(0, 3, 0, R.string.message_presets_reorder_text);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when at least one preset exists. updateEmptyViewVisibility
        // calls invalidateOptionsMenu, so this runs again after the count changes.
        int cnt = presetList.getAdapter().getCount();
        if (cnt > 0) {
            getMenuInflater().inflate(R.menu.config_quickmessages, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.add_menu_item) {
            // The menu's add item stops at 10 presets. With 10 or more rows it shows a toast and
            // does not open the dialog.
            if (presetList.getAdapter().getCount() >= 10) {
                Toast.makeText(this, R.string.max_quick_reply_tips, Toast.LENGTH_LONG).show();
                return true;
            }
            showDialog(1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            showDialog(1);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only key events without Shift move focus to the next view below, and those events are
        // consumed. A null event, as an IME action button sends, or a key pressed with Shift
        // returns false so the default handling runs.
        if (event != null) {
            if (!event.isShiftPressed()) {
                if (v != null) {
                    View next = v.focusSearch(View.FOCUS_DOWN);
                    if (next != null) {
                        next.requestFocus();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Static accessors that the dialog listeners use to reach this activity's fields and the
     * shared editing id.
     */
    public static EditText getEditEditText(QuickReplyActivity that) {
        return that.editEditText;
    }

    public static EditText getAddEditText(QuickReplyActivity that) {
        return that.addEditText;
    }

    public static String getEditingId() {
        return QuickReplyActivity.editingId;
    }

    /**
     * Text that is empty or only whitespace is dropped: no toast is shown and null is returned.
     * Otherwise the row is inserted at the list URI and the new id is taken from the returned URI.
     * A null URI shows the error toast.
     */
    public final String insertPreset(String text) {
        if (text.trim().length() == 0) {
            return null;
        }

        ContentValues cv = new ContentValues();
        cv.put("quickmessage_message", text);

        ContentResolver cr = getContentResolver();
        Uri uri = cr.insert(QuickMessageProvider.QuickMessageUris.CONTENT_URI, cv);
        if (uri == null) {
            showToast(R.string.message_presets_error_toast);
            return null;
        } else {
            showToast(R.string.message_presets_add_toast);
            return QuickMessageProvider.QuickMessageUris.idFromUri(uri);
        }
    }

    public static String saveNewPreset(QuickReplyActivity that, String text) {
        return that.insertPreset(text);
    }

    /**
     * Succeeds only when the provider reports exactly one changed row. Blank text returns false
     * without a toast, so the stored row keeps its old message.
     */
    public final boolean updatePreset(String id, String text) {
        if (text.trim().length() == 0) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("quickmessage_message", text);

        ContentResolver cr = getContentResolver();

        Uri uri = QuickMessageProvider.QuickMessageUris.itemUri(id);
        boolean saved = cr.update(uri, cv, null, null) == 1;
        if (saved) {
            showToast(R.string.message_presets_save_toast);
        } else {
            showToast(R.string.message_presets_error_toast);
        }
        return saved;
    }

    public static boolean saveEditedPreset(QuickReplyActivity that, String id, String text) {
        return that.updatePreset(id, text);
    }

    /**
     * Deletes through the single-item URI. Any count other than 1, including 0 for an id that no
     * longer exists, shows the error toast and returns false.
     */
    public final boolean deletePreset(String id) {
        ContentResolver cr = getContentResolver();

        Uri uri = QuickMessageProvider.QuickMessageUris.itemUri(id);
        boolean deleted = cr.delete(uri, null, null) == 1;
        if (deleted) {
            showToast(R.string.message_presets_delete_toast);
        } else {
            showToast(R.string.message_presets_error_toast);
        }
        return deleted;
    }

    /**
     * Sends an update with no values to the reorder URI, and the provider moves that row ahead of
     * all the others. Here too, success means exactly one row changed.
     */
    public final boolean reorderPreset(String id) {
        ContentResolver cr = getContentResolver();
        Uri uri = QuickMessageProvider.QuickMessageUris.reorderUri(id);
        boolean reordered = 1 == cr.update(uri, null, null, null);
        if (reordered) {
            showToast(R.string.message_presets_reorder_toast);
        } else {
            showToast(R.string.message_presets_error_toast);
        }
        return reordered;
    }

    /**
     * Loads the stored message for the row into the edit field and places the cursor after its
     * last character. If the query gives no cursor or no row, the field is cleared. The cursor is
     * closed in both cases.
     */
    public final void fillEditText(String id) {
        ContentResolver cr = getContentResolver();

        String text = "";
        Uri uri = QuickMessageProvider.QuickMessageUris.itemUri(id);
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int col = cursor.getColumnIndexOrThrow("quickmessage_message");
            text = cursor.getString(col);
            editEditText.setText(text);
            editEditText.setSelection(text.length());
        } else {
            editEditText.setText("");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Queries all presets in the provider's default order and binds them to the list, with the
     * message column shown in text1. startManagingCursor ties the cursor to the activity's
     * lifecycle. If the query returns null, the previous adapter stays in place.
     */
    public final void loadPresets() {
        final String[] fromColumns = { "quickmessage_message", "_id" };
        final int[] toColumns = { android.R.id.text1 };

        ContentResolver cr = getContentResolver();
        final Cursor cursor = cr.query(QuickMessageProvider.QuickMessageUris.CONTENT_URI, null, null, null, null);
        startManagingCursor(cursor);

        if (cursor != null) {
            final SimpleCursorAdapter cursorAdapter =
                    new SimpleCursorAdapter(this, R.layout.simple_list_item_1_medium, cursor, fromColumns, toColumns);
            bindAdapter(cursorAdapter);
        }
    }

    public final void showToast(int resid) {
        Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
    }

    public final void bindAdapter(SimpleCursorAdapter cursorAdapter) {
        presetList.setAdapter(cursorAdapter);
    }

    /**
     * Shows either the list or the empty-state layout according to the adapter's count, then
     * rebuilds the options menu.
     */
    public final void updateEmptyViewVisibility() {
        if (presetList.getAdapter().getCount() > 0) {
            presetList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            presetList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        invalidateOptionsMenu();
    }

    public final void setInputModeAlwaysHidden() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The input method manager is fetched once and cached. The soft keyboard is toggled with the
     * SHOW_FORCED flag.
     */
    public final void showKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void handleDialogDismiss(QuickReplyActivity that) {
        that.setInputModeAlwaysHidden();
    }

    /**
     * Runs from refreshHandler on each provider change notification.
     */
    public static void refreshViewState(QuickReplyActivity that) {
        that.updateEmptyViewVisibility();
    }

    public static Handler getRefreshHandler(QuickReplyActivity that) {
        return that.refreshHandler;
    }
}
