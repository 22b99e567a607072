/*
 * Draws action buttons behind RecyclerView rows while they are swiped left, and on a completed
 * swipe runs the first button's listener with the row's position. Subclasses supply the buttons
 * through createButtons. It is asked again on every draw and every swipe, so the list can depend
 * on the row's current state.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-act rows: a row swiped to the left shows the buttons createButtons gives it (coloured,
 * with their text) behind it; swiped past half its width, the first button acts on the row.
 */
public abstract class SwipeButtonHelper extends ItemTouchHelper.SimpleCallback {

    public interface OnButtonClickListener {
        void onClick(int pos);
    }

    public static class SwipeButton {
        final String text;
        final int color;
        final OnButtonClickListener listener;

        public SwipeButton(String text, int color, OnButtonClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeButtonHelper(Context context) {
        // Allows no drag directions and only left as a swipe direction; the text size is 14 scaled
        // pixels.
        super(0, ItemTouchHelper.LEFT);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public abstract void createButtons(RecyclerView.ViewHolder viewHolder, List<SwipeButton> buttons);

    public void attachToRecyclerView(RecyclerView recyclerView) {
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    private List<SwipeButton> buttonsOf(RecyclerView.ViewHolder holder) {
        List<SwipeButton> buttons = new ArrayList<>();
        createButtons(holder, buttons);
        return buttons;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        List<SwipeButton> buttons = buttonsOf(viewHolder);
        if (!buttons.isEmpty()) {
            // Only the first button acts on a swipe; the others are drawn but get no event here.
            buttons.get(0).listener.onClick(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {
        List<SwipeButton> buttons = buttonsOf(viewHolder);
        if (dX < 0 && !buttons.isEmpty()) {
            float right = viewHolder.itemView.getRight();
            // The uncovered strip, -dX wide, is shared equally from the row's right edge. With dX
            // of -300 and three buttons, the rectangles span right-100..right,
            // right-200..right-100 and right-300..right-200, with the first button rightmost.
            float width = -dX / buttons.size();
            for (SwipeButton button : buttons) {
                RectF rect = new RectF(right - width, viewHolder.itemView.getTop(), right,
                        viewHolder.itemView.getBottom());
                paint.setColor(button.color);
                c.drawRect(rect, paint);
                paint.setColor(0xFFFFFFFF);
                // Text starts 16 pixels in from the rectangle's left, and a baseline a third of
                // the text size below the centre keeps it roughly centred.
                c.drawText(button.text, rect.left + 16, rect.centerY() + paint.getTextSize() / 3, paint);
                right -= width;
            }
        }
        // The base call shifts the row by dX over the painted buttons, so only the uncovered part
        // of them shows.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
