/*
 * Keeps at most one row open with its buttons showing. onSwiped records the open row and its
 * buttons. onChildDraw holds that row shifted by the menu's width and records each button's
 * rectangle, and the touch listener from attachTo matches a finger lift against those rectangles.
 * close resets the state and rebinds the row, so attachTo must run first.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.recorder.ui.main.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe a row to the left to uncover its buttons (from createMenu); a tap on a button runs its
 * listener with the row's position and closes the row, a tap elsewhere just closes it.
 */
public abstract class SwipeMenu extends ItemTouchHelper.SimpleCallback {
    public final int buttonWidth;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RecyclerView recyclerView;
    /**
     * NO_POSITION means no row is open; openItems and openRects are parallel lists, where index i
     * of one matches index i of the other.
     */
    public int openPosition = RecyclerView.NO_POSITION;
    public final List<SwipeMenuItem> openItems = new ArrayList<>();
    public final List<RectF> openRects = new ArrayList<>();

    public SwipeMenu(Context context) {
        super(0, ItemTouchHelper.LEFT);
        buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Adds the buttons of one row to menus, right-most last. */
    public abstract void createMenu(RecyclerView.ViewHolder viewHolder, List<SwipeMenuItem> menus);

    @SuppressLint("ClickableViewAccessibility")
    public void attachTo(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
        recyclerView.setOnTouchListener((View v, MotionEvent event) -> {
            // Only a finger lift counts, and only while a row is open; otherwise the event passes
            // on.
            if (openPosition == RecyclerView.NO_POSITION || event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            int position = openPosition;
            for (int i = 0; i < openRects.size(); i++) {
                if (openRects.get(i).contains(event.getX(), event.getY())) {
                    // The position is read before close resets it, so the row is already reset
                    // when the listener acts; returning true consumes the tap.
                    close();
                    openItems.get(i).listener.onMenuClick(position);
                    return true;
                }
            }
            // A lift outside the buttons closes the row but returns false, so the tap still
            // reaches the list.
            close();
            return false;
        });
    }

    public void close() {
        // The old position is kept so the row can be rebound after the state is cleared; with no
        // adapter nothing is rebound.
        int position = openPosition;
        openPosition = RecyclerView.NO_POSITION;
        openItems.clear();
        openRects.clear();
        if (position != RecyclerView.NO_POSITION && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // Swiping another row closes the first; re-swiping the open row keeps it open and rebuilds
        // its buttons.
        if (openPosition != position) {
            close();
        }
        openPosition = position;
        openItems.clear();
        // The swiped row stays in ItemTouchHelper's drawing until close() rebinds it, so
        // onChildDraw keeps it shifted open with its buttons.
        createMenu(viewHolder, openItems);
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A row counts as swiped after 30% of its width instead of the default half.
        return 0.3f;
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();
        List<SwipeMenuItem> items = new ArrayList<>();
        if (position == openPosition) {
            // The open row reuses the buttons stored at swipe time, and a row dragged left builds
            // its own; a row at rest or moving right gets none.
            items = openItems;
        } else if (dX < 0) {
            createMenu(viewHolder, items);
        }
        float menuWidth = items.size() * buttonWidth;
        // The open row is pinned at the full menu width, while a dragged row follows dX up to that
        // width. With two 144-pixel buttons the menu is 288 pixels, so a dX of -500 becomes -288
        // and -100 stays -100.
        float shift = position == openPosition ? -menuWidth : Math.max(dX, -menuWidth);
        View row = viewHolder.itemView;
        if (position == openPosition) {
            openRects.clear();
        }
        float right = row.getRight();
        // Buttons are laid out from the right edge leftwards, with the last item rightmost.
        for (int i = items.size() - 1; i >= 0; i--) {
            RectF rect = new RectF(right - buttonWidth, row.getTop(), right, row.getBottom());
            SwipeMenuItem item = items.get(i);
            paint.setColor(item.color);
            canvas.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
            // Subtracting half of descent plus ascent centres the text vertically in the
            // rectangle.
            canvas.drawText(item.title, rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
            if (position == openPosition) {
                // Inserting at the front while walking backwards keeps openRects in the same order
                // as openItems.
                openRects.add(0, rect);
            }
            right -= buttonWidth;
        }
        super.onChildDraw(canvas, rv, viewHolder, shift, dY, actionState, isCurrentlyActive);
    }
}
