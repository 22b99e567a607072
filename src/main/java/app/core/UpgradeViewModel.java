/*
 * Turns the UpgradeManager's state LiveData into one of three observer calls for the upgrade page:
 * an error, completion, or a progress step. The observation is tied to the owner's lifecycle, so
 * it ends when the owner is destroyed.
 */
package app.core;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;

/**
 * The upgrade page's view of the UpgradeManager's state: steps, errors and completion.
 */
public class UpgradeViewModel extends ViewModel {

    public void observe(LifecycleOwner owner, Observer<UpgradeProgressData> progress,
                        Observer<UpgradeErrorInfo> error, Observer<Boolean> complete) {
        UpgradeManager manager = UpgradeManager.getInstance();
        // Without a manager instance nothing is observed, and none of the three observers is ever
        // called.
        if (manager == null) {
            return;
        }
        manager.getState().observe(owner, resource -> {
            UpgradeStatus status = resource.getData();
            if (resource.getStatus() == StatusResource.Status.ERROR) {
                UpgradeError e = resource.getError();
                // A null error is still reported as an error, with an empty type. The code passed
                // here is always 0.
                error.onChanged(new UpgradeErrorInfo(e == null ? "" : e.getStatus().name(), 0));
            } else if (status != null && status.getState() == UpgradeState.COMPLETE) {
                complete.onChanged(true);
            } else if (status != null) {
                progress.onChanged(new UpgradeProgressData(status.getState().name(), status.getProgress(),
                        status.getState().ordinal(), status.getState() == UpgradeState.UPLOAD));
            }
        });
    }
}
