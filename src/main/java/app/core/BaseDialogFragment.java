package app.core;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the account dialogs that draw their own view.
 */
public class BaseDialogFragment extends DialogFragment {
}
