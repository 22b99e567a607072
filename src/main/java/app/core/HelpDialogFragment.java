package app.core;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Explains why a workout has no heart rate (the watch was worn loosely or the sensor was off).
 */
public class HelpDialogFragment extends DialogFragment {
    public static final String TAG = "heart_rate_help";

    public static void showDialog(FragmentManager manager) {
        if (manager != null && manager.findFragmentByTag(TAG) == null) {
            new HelpDialogFragment().show(manager, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.heart_rate_help_title)
                .setMessage(R.string.heart_rate_help_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
