/*
 * Drives a form for creating or editing a reminder and sending it to the server. An optional
 * serialized ReminderProto.Reminder in the launch intent switches the screen to edit mode and
 * pre-fills it; without one the current time is shown. A date picker followed by a time picker
 * sets remindTime, a separate activity returns the repeat choice, and the note is typed or entered
 * through a blurred dialog. The save menu item validates the form, builds a Reminder with the kids
 * id read from preferences and sends it on an IO thread, finishing with RESULT_OK when the server
 * answers with error code 0. The request subscription is held in a composite that is released in
 * onDestroy.
 */
package com.torsazo.tickids.ui.reminder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.protobuf.InvalidProtocolBufferException;
import com.torsazo.be.nezha.ReminderProto;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import app.core.AppContext;
import app.core.BaseActivity;
import app.core.BlurHelper;
import rx.subscriptions.CompositeSubscription;
import rx.Subscription;
import app.core.IdRes;
import rx.schedulers.Schedulers;
import app.core.LayoutRes;
import app.core.Logger;
import app.core.MenuRes;
import app.core.NoteInputDialog;
import app.core.PrefsHelper;
import app.core.ReminderApi;
import app.core.ReminderTimePickerDialog;
import app.core.ResStrings;
import app.core.StyleRes;
import app.core.ToastUtils;

public class TickidsReminerSettingActivity extends BaseActivity {

    /**
     * One extra key serves both directions: the reminder bytes passed in and the RepeatItem handed
     * back by the repeat screen.
     */
    private static final String PARAMS = "params";
    private static final int REQ_REPEAT = 1;

    /**
     * Passing null reminderData leaves the extra absent, so the screen opens in create mode.
     */
    public static Intent createIntent(Context context, byte[] reminderData) {
        Intent intent = new Intent(context, TickidsReminerSettingActivity.class);
        intent.putExtra(PARAMS, reminderData);
        return intent;
    }

    /**
     * Epoch milliseconds of the chosen moment, sent as-is in the built Reminder.
     */
    public long remindTime;
    public CompositeSubscription disposables;
    public ProgressDialog progressDialog;
    public String kidsId;
    /**
     * Stays 0 until a repeat is chosen or loaded; getRepeatLabel maps 0 to its default label.
     */
    public int repeatUnit;

    public RelativeLayout contentLayout;
    public EditText noteInput;
    public TextView timeText;
    public LinearLayout repeatLayout;
    public LinearLayout dateLayout;
    public TextView repeatText;
    public ImageView noteIcon;

    /**
     * -1 marks create mode, so no id is put on the outgoing Reminder; fillFromReminder replaces it
     * with the edited reminder's id.
     */
    public int reminderId = -1;
    public ReminderProto.Reminder reminder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Order matters: the intent is parsed before initUI decides the mode, and the views are looked
     * up before the filter, the click listeners and fillFromReminder use them.
     */
    public final void init() {
        progressDialog = new ProgressDialog(this);
        parseIntentReminder();
        disposables = new CompositeSubscription();
        kidsId = PrefsHelper.getString(AppContext.get(), "kidsid", "kidsid_key", "");

        findViews();
        noteInput.setFilters(new InputFilter[] { new EmojiFilter() });
        // A default of now, so a save without picking a time still has a value; edit mode
        // overwrites it in fillFromReminder.
        remindTime = System.currentTimeMillis();

        bindNoteIconClick();
        bindDateClick();
        bindRepeatClick();

        initUI();
    }

    public final void initUI() {
        if (reminder != null) {
            setTitle(getString(ResStrings.edit_reminder));
            fillFromReminder();
        } else {
            setTitle(getString(ResStrings.create_reminder));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            updateTimeText(calendar);
        }
    }

    /**
     * A parse failure is only printed, leaving reminder null, so a corrupt extra silently opens
     * the create form.
     */
    public final void parseIntentReminder() {
        byte[] data = getIntent().getByteArrayExtra(PARAMS);
        if (data != null) {
            try {
                reminder = ReminderProto.Reminder.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }

    public final void findViews() {
        noteInput = findViewById(IdRes.note_input);
        timeText = findViewById(IdRes.time_text);
        repeatLayout = findViewById(IdRes.repeat_layout);
        dateLayout = findViewById(IdRes.date_layout);
        repeatText = findViewById(IdRes.repeat_text);
        noteIcon = findViewById(IdRes.note_icon);
        contentLayout = findViewById(IdRes.content_layout);
    }

    public final void bindNoteIconClick() {
        noteIcon.setOnClickListener(this::showNoteDialog);
    }

    /**
     * Blurs contentLayout behind the dialog; setNoteText removes the blur once the dialog reports
     * back.
     */
    private void showNoteDialog(View view) {
        NoteInputDialog noteDialog = new NoteInputDialog(this);
        BlurHelper.Builder blur = BlurHelper.with(this);
        blur.radius(25);
        blur.sampling(2);
        blur.into(contentLayout);
        bindNoteDialog(noteDialog);
        noteDialog.show();
    }

    public final void bindNoteDialog(NoteInputDialog noteDialog) {
        noteDialog.setOnNoteListener(this::setNoteText);
    }

    public final void bindDateClick() {
        dateLayout.setOnClickListener(this::onDateClick);
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    public final void bindRepeatClick() {
        repeatLayout.setOnClickListener(this::openRepeatPicker);
    }

    private void openRepeatPicker(View view) {
        Intent intent = new Intent(this, TickidsReminderRepeatActivity.class);
        startActivityForResult(intent, REQ_REPEAT);
    }

    public final void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                StyleRes.picker_dialog,
                (view, year, month, day) -> onDateSet(view, year, month, day),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // The minimum date is the current moment, so earlier days are greyed out, though an
        // earlier time on today can still be picked in the time picker.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The callback acts only while the picker view is still shown; otherwise no time picker
        // opens.
        if (view.isShown()) {
            // The fresh Calendar keeps the current hour and minute, which become the time picker's
            // starting values.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showTimePicker(calendar);
        }
    }

    public final void showTimePicker(Calendar calendar) {
        ReminderTimePickerDialog timePicker = new ReminderTimePickerDialog(
                this,
                StyleRes.picker_dialog,
                (view, hourOfDay, minute) -> onTimeSet(calendar, view, hourOfDay, minute),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
        );
        timePicker.setCalendar(calendar);
        timePicker.show();
    }

    private void onTimeSet(Calendar calendar, TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Zeroing seconds and milliseconds puts remindTime on a whole minute, e.g. choosing 08:05
        // stores exactly 08:05:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        setReminderTime(calendar);
    }

    public final void updateTimeText(Calendar calendar) {
        // Calendar.MONTH counts from 0, so March arrives as 2 and is shown as 03.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int year = calendar.get(Calendar.YEAR);

        timeText.setText(
                getString(ResStrings.remind_time_prefix) + getString(ResStrings.text_separator) +
                        year + getString(ResStrings.year_unit) +
                        formatTwoDigits(month) + getString(ResStrings.month_unit) +
                        formatTwoDigits(day) + getString(ResStrings.day_unit) + getString(ResStrings.text_separator) +
                        formatTwoDigits(hour) + getString(ResStrings.time_separator) +
                        formatTwoDigits(minute)
        );
    }

    public final String formatTwoDigits(int value) {
        // Pads single digits only: 7 becomes the zero prefix followed by "7", while 12 stays "12".
        return value < 10 ? getString(ResStrings.zero_prefix) + value : String.valueOf(value);
    }

    public final void submitReminder() {
        // Only a zero-length note is refused; a note of spaces passes.
        if (noteInput.getText().toString().isEmpty()) {
            ToastUtils.show(AppContext.get(), getString(ResStrings.note_empty_hint));
            return;
        }
        if (remindTime == 0) {
            ToastUtils.show(AppContext.get(), getString(ResStrings.time_empty_hint));
            return;
        }
        ReminderProto.Reminder.ReminderBuilder builder = buildReminderBuilder();
        // Only edit mode attaches an id, so the same createReminder call carries both new and
        // edited reminders.
        if (reminderId != -1) {
            builder.setId(reminderId);
        }
        ReminderProto.Reminder reminder = builder.build();
        showProgress();
        // The request runs on the IO scheduler and its callbacks on the main thread, where they
        // may touch views and dialogs.
        Subscription disposable = ReminderApi.getInstance()
                .createReminder(reminder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleCreateResponse, this::handleCreateError);
        disposables.add(disposable);
    }

    private void handleCreateResponse(ReminderProto.ReminderResp resp) {
        // For any error code the server's own message is shown and the screen stays open. Only
        // code 0 finishes with RESULT_OK.
        if (resp.getErrCode() != 0) {
            ToastUtils.show(AppContext.get(), resp.getErrMsg());
        } else {
            finishWithResult();
        }
        // Runs after both branches, so the progress dialog closes whether the screen finishes or
        // stays open.
        hideProgress();
    }

    /**
     * Transport or parsing failures land here, unlike server error codes; a fixed message is shown
     * and the throwable's message is logged.
     */
    private void handleCreateError(Throwable throwable) {
        hideProgress();
        ToastUtils.show(AppContext.get(), "创建提醒失败");
        Logger.log("TickidsSet", throwable.getMessage());
    }

    public final void finishWithResult() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    public final void showProgress() {
        progressDialog.show();
    }

    public final void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Updates the label first and then stores the milliseconds used when building the reminder.
     */
    public final void setReminderTime(Calendar calendar) {
        updateTimeText(calendar);
        remindTime = calendar.getTimeInMillis();
    }

    /**
     * Reads the current field values at call time, so it must run after the form is filled, as in
     * submitReminder.
     */
    public final ReminderProto.Reminder.ReminderBuilder buildReminderBuilder() {
        ReminderProto.Reminder.ReminderBuilder builder = ReminderProto.Reminder.newBuilder();
        builder.setKidsId(kidsId);
        builder.setRemindTime(remindTime);
        builder.setRepeatUnit(repeatUnit);
        builder.setNote(noteInput.getText().toString());
        return builder;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_reminder_setting;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.reminder_setting, menu);
        menu.findItem(IdRes.action_save).setTitle(getString(ResStrings.save));
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and other request codes leave the current repeat choice untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_REPEAT) {
            // The RepeatItem's label is displayed while its value becomes repeatUnit, which is
            // sent on save.
            RepeatItem itemData = data.getParcelableExtra(PARAMS);
            repeatText.setText(itemData.label);
            repeatUnit = itemData.value;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels a pending request so its callbacks do not run against a destroyed
        // activity.
        disposables.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == IdRes.action_save) {
            submitReminder();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Clears any blur still applied to contentLayout before the normal back handling runs.
        BlurHelper.removeBlur(contentLayout);
        super.onBackPressed();
    }

    public final void fillFromReminder() {
        long time = reminder.getRemindTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        updateTimeText(calendar);
        // Overwrites the default of now set in init with the stored time.
        remindTime = calendar.getTimeInMillis();
        repeatUnit = reminder.getRepeatUnit();
        repeatText.setText(getRepeatLabel(repeatUnit));
        noteInput.setText(reminder.getNote());
        reminderId = reminder.getId();
    }

    /**
     * Values 1 to 4 each get their own fixed label; every other value, including the initial 0,
     * falls to the default label.
     */
    public final String getRepeatLabel(int repeatValue) {
        String label;
        switch (repeatValue) {
            case 1:
                label = "每天";
                break;
            case 2:
                label = "每周";
                break;
            case 3:
                label = "每月";
                break;
            case 4:
                label = "每年";
                break;
            default:
                label = "永不";
        }
        return label;
    }

    private void setNoteText(String text) {
        BlurHelper.removeBlur(contentLayout);
        // An empty result keeps whatever note is already in the field; a non-empty one replaces it
        // and puts the cursor at its end.
        if (!TextUtils.isEmpty(text)) {
            noteInput.setText(text);
            noteInput.setSelection(text.length());
        }
    }

    // Rejects input that contains surrogate or other-symbol characters, such as emoji.
    public class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // Returning "" drops the whole inserted chunk, so pasting text that contains
                    // one emoji discards all of it; emoji outside the basic plane arrive as
                    // surrogate pairs and are caught here.
                    return "";
                }
            }
            // Returning null accepts the input unchanged.
            return null;
        }
    }
}
