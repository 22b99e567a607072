package app.core;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.ui.routine.add.AddRoutineActivity;

/**
 * A step of the routine editor (AddRoutineActivity): all steps work on the editor's routine
 * (scenario / routine), share its toolbar text action (rightButton / saveView) and move between
 * steps through navigator, which calls the editor's StepListener.
 */
public class StepFragment extends BaseFragment {
    /**
     * What the routine steps ask of their editor.
     */
    public interface StepListener {
        void goToStep(int step);

        void goToStepWithArgs(int step, Bundle args);

        void editRoutineName(String text);

        void backToSettings();
    }

    public AddRoutineActivity activity;
    public StepListener listener;
    public ScenariosItem scenario;
    public ScenariosItem routine;
    public TextView rightButton;
    public TextView saveView;
    public final Navigator navigator = new Navigator();

    public class Navigator {
        public void openPage(int step) {
            listener.goToStep(step);
        }

        public void openPage(int step, Bundle args) {
            listener.goToStepWithArgs(step, args);
        }

        public void openNameEditor(String name) {
            listener.editRoutineName(name);
        }

        public void goBack() {
            activity.onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AddRoutineActivity) {
            activity = (AddRoutineActivity) context;
            listener = activity;
            scenario = activity.getRoutine();
            routine = scenario;
            rightButton = activity.getSaveView();
            saveView = rightButton;
        }
    }

    public void setToolbarTitle(int resId) {
        activity.setTitleRes(resId);
    }

    public void setToolbarTitle(String title) {
        activity.setTitle(title);
    }

    public void setNavigationIcon(int resId) {
        activity.setNavigationIconRes(resId);
    }

    /**
     * Saves the routine when the step holds one; true when saving has started.
     */
    public boolean onSave() {
        return false;
    }

    /**
     * A back press saves first: true when the step took it.
     */
    public boolean handleBackPressed() {
        return onSave();
    }
}
