/*
 * Builds the kid device page by hand in a LinearLayout: onCreateView picks the device list out of
 * the arguments, addWatch appends a name row and the function rows for each watch, and a tap on a
 * name calls openHome. Each function row carries a prepared Intent, so a tap only starts it.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torsazo.tickids.device.DeviceInfo;

import java.util.ArrayList;

/**
 * The kid device page: for each bound watch of "device_list" its name and the watch's functions,
 * each opening its screen with the extras that screen reads (the DeviceInfo as "params" unless the
 * screen reads something else). A function whose screen the app does not declare is left out. On
 * the device tab the list comes under "argument".
 */
public class TickidsHomeFragment extends Fragment {

    /** Function label, screen class, the extra the screen reads, and what goes in it: the DeviceInfo or the kid's id. */
    private static final String DEVICE = "device";
    private static final String KIDS_ID = "kids_id";

    /**
     * addWatch reads each row by position and casts [0] to Integer and [1], [2] to String; only
     * the DEVICE marker in [3] puts the DeviceInfo, any other value puts kidsId.
     */
    public static final Object[][] FUNCTIONS = {
            {ResStrings.activity_address_book, "com.torsazo.tickids.ui.AddressBookActivity", "params", DEVICE},
            {ResStrings.friend_list_title, "com.torsazo.tickids.ui.TickidsFriendListActivity", "params", DEVICE},
            {ResStrings.message_setting_title, "com.torsazo.tickids.device.MessageSettingActivity", "kids_id", KIDS_ID},
            {ResStrings.d8, "com.torsazo.tickids.ui.WatchBindCodeActivity", "params", DEVICE},
            {ResStrings.applications_control, "com.torsazo.tickids.ui.AppControlActivity", "device_info", DEVICE},
            {ResStrings.reminder_list_title, "com.torsazo.tickids.ui.reminder.TickidsReminderMainActivity", "params", KIDS_ID},
            {ResStrings.h7, "com.torsazo.tickids.ui.TimingSwitchingMachineActivity", "params", DEVICE},
            {ResStrings.class_forbid_title, "com.torsazo.tickids.ui.AddClassForbidActivity", "params", DEVICE},
            {R.string.safeAreaSettingsTitle, "com.torsazo.tickids.ui.SafeAreaSettingsActivity", "params", DEVICE},
            {ResStrings.sms_title, "com.torsazo.tickids.ui.SmsGroupListActivity", "params", KIDS_ID},
            {R.string.gallery_title, "com.torsazo.tickids.ui.GalleryActivity", "params", KIDS_ID},
            {R.string.sport_title, "com.torsazo.tickids.ui.SportActivity", "params", DEVICE},
            {R.string.system_update_title, "com.torsazo.tickids.ui.SystemUpdateActivity", "params", DEVICE},
            {R.string.wx_notification_title, "com.torsazo.tickids.device.bindwx.WxNotifycationActivity", "params", DEVICE},
    };

    /**
     * Starts as an empty list, so a page without "device_list" shows no watches.
     */
    public ArrayList<DeviceInfo> devices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Unwraps the bundle the device tab nests under "argument"; other callers' arguments are
        // read directly.
        if (args != null && args.getBundle("argument") != null) {
            args = args.getBundle("argument");
        }
        if (args != null && args.getParcelableArrayList("device_list") != null) {
            devices = args.getParcelableArrayList("device_list");
        }
        View root = inflater.inflate(R.layout.fragment_tickids_home, container, false);
        LinearLayout list = root.findViewById(R.id.watch_list);
        for (DeviceInfo device : devices) {
            addWatch(inflater, list, device);
        }
        return root;
    }

    /**
     * Rows of all watches go into one flat list in the order of devices, each name followed by its
     * functions.
     */
    public final void addWatch(LayoutInflater inflater, LinearLayout list, DeviceInfo device) {
        TextView name = (TextView) inflater.inflate(R.layout.item_tickids_watch, list, false);
        name.setText(device.deviceName);
        name.setOnClickListener(v -> openHome(device));
        list.addView(name);
        for (Object[] function : FUNCTIONS) {
            // resolveActivity returns null when no activity with this class name is declared,
            // which drops the row; the check repeats for every watch.
            Intent intent = new Intent().setClassName(requireContext(), (String) function[1]);
            if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
                continue;
            }
            String extra = (String) function[2];
            // For example the reminder row uses key "params" with KIDS_ID, so that screen gets the
            // kid's id, not the DeviceInfo, under "params".
            if (DEVICE.equals(function[3])) {
                intent.putExtra(extra, device);
            } else {
                intent.putExtra(extra, device.kidsId);
            }
            TextView entry = (TextView) inflater.inflate(R.layout.item_tickids_function, list, false);
            entry.setText((Integer) function[0]);
            // The intent is built once here and reused for every tap on the row.
            entry.setOnClickListener(v -> startActivity(intent));
            list.addView(entry);
        }
    }

    /**
     * Opens the watch's own page (the activity WatchDeviceManager names) unless it is already shown.
     */
    public final void openHome(DeviceInfo device) {
        Class<?> home = WatchDeviceManager.getInstance(requireContext()).getActivityClass();
        // Does nothing when the manager names no class or the current activity already is that
        // class, so tapping a name on the watch's own page starts no copy of it.
        if (home == null || home.isInstance(getActivity())) {
            return;
        }
        // The one device goes as a one-item "device_list" inside a Bundle extra named "data".
        ArrayList<DeviceInfo> one = new ArrayList<>();
        one.add(device);
        Bundle data = new Bundle();
        data.putParcelableArrayList("device_list", one);
        startActivity(new Intent(requireContext(), home).putExtra("data", data));
    }
}
