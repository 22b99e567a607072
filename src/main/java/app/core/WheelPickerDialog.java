/*
 * Bottom-anchored dialog with three scrolling wheels; the user picks one entry from each, and the
 * three positions are reported together. Each wheel's selection callback writes its position into
 * an index field, and the setXItem methods move a wheel and write its index directly. Confirm
 * hands the three current indices to the listener, if one is set, and closes the dialog; cancel
 * closes it without a callback. Load a wheel's items before setting its position, since the
 * indices are never checked against list sizes.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsazo.tickids.ui.wheelview.view.WheelView;

import java.util.List;

public class WheelPickerDialog extends Dialog {

    /**
     * Receives the picked positions on confirm; it may stay null, in which case confirm only
     * dismisses the dialog.
     */
    public SelectionListener listener;
    public WheelView firstWheel;
    /**
     * Each index field starts at 0, so confirming before any scroll or setXItem call reports 0 for
     * that wheel.
     */
    public int firstIndex;
    public WheelView secondWheel;
    public int secondIndex;
    public WheelView thirdWheel;
    public int thirdIndex;

    public WheelPickerDialog(Context context) {
        super(context, StyleRes.dialogTheme);
        setupViews();
    }

    private void setFirstIndex(int index) {
        this.firstIndex = index;
    }

    private void setSecondIndex(int index) {
        this.secondIndex = index;
    }

    private void setThirdIndex(int index) {
        this.thirdIndex = index;
    }

    public final void setupViews() {
        Window window = getWindow();
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.wheelPickerDialog);
        // Zero decor padding together with MATCH_PARENT width lets the sheet reach both screen
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = StyleRes.dialogAnimation;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        TextView title = findViewById(IdRes.title);
        findViewById(IdRes.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(IdRes.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPicked(firstIndex, secondIndex, thirdIndex);
                }
                dismiss();
            }
        });

        firstWheel = findViewById(IdRes.firstWheel);
        secondWheel = findViewById(IdRes.secondWheel);
        thirdWheel = findViewById(IdRes.thirdWheel);
        firstWheel.setOnItemSelectedListener(index -> setFirstIndex(index));

        secondWheel.setOnItemSelectedListener(index -> setSecondIndex(index));

        thirdWheel.setOnItemSelectedListener(index -> setThirdIndex(index));
        // None of the three wheels wraps around, so each stops at its first and last entries.
        thirdWheel.setCyclic(false);
        thirdWheel.setGravity(Gravity.LEFT);
        firstWheel.setGravity(Gravity.RIGHT);

        secondWheel.setCyclic(false);
        firstWheel.setCyclic(false);
    }

    /**
     * Writes the index as well as moving the wheel, so confirm reports this position even if the
     * user never scrolls. There is no range check, and the null guard turns the call into a silent
     * no-op if the view was not found.
     */
    public void setThirdItem(int index) {
        if (thirdWheel != null) {
            thirdWheel.setCurrentItem(index);
            thirdIndex = index;
        }
    }

    /**
     * Replacing the adapter leaves thirdIndex unchanged, so call setThirdItem afterwards if the
     * old position may not fit the new list.
     */
    public void setThirdItems(List<String> list) {
        if (thirdWheel != null) {
            thirdWheel.setAdapter(new WheelAdapter<String>(list));
        }
    }

    public void setFirstItem(int index) {
        if (firstWheel != null) {
            firstWheel.setCurrentItem(index);
            firstIndex = index;
        }
    }

    public void setFirstItems(List<String> list) {
        if (firstWheel != null) {
            firstWheel.setAdapter(new WheelAdapter<String>(list));
        }
    }

    public void setSecondItem(int index) {
        if (secondWheel != null) {
            secondWheel.setCurrentItem(index);
            secondIndex = index;
        }
    }

    public void setSecondItems(List<String> list) {
        if (secondWheel != null) {
            secondWheel.setAdapter(new WheelAdapter<String>(list));
        }
    }

    public interface SelectionListener {
        void onPicked(int itemPosition1, int itemPosition2, int itemPosition3);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
