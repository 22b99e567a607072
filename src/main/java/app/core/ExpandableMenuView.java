/*
 * Shows a tree of menu items as one flat vertical list of rows: a fixed title row first, then item
 * rows indented by depth. setItems rebuilds the list from the top level. Tapping a row that has
 * children inserts its child rows right after it, or removes them again. Each row keeps its depth
 * in the TagRes.level tag and its open state in the TagRes.expanded tag. Collapsing relies on a
 * row's descendants sitting directly below it in the container.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class ExpandableMenuView extends ScrollView {

    /**
     * Holds the title row followed by every visible item row; every insertion and removal indexes
     * into this one container.
     */
    public LinearLayout itemContainer;
    /**
     * Fixed row height in pixels, set from 50dp in init.
     */
    public int itemHeight;
    public int itemIndent;
    /**
     * Built lazily once by getTitleLayout and reused; its index marks where top-level rows are
     * inserted.
     */
    public LinearLayout titleLayout;
    /**
     * Set first in init because dpToPx reads it.
     */
    public Context context;

    public ExpandableMenuView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Clears all rows, re-adds the cached title row, then inserts the top-level items; a null list
     * leaves only the title, and any earlier expanded state is lost because rows are recreated.
     */
    public void setItems(List<ExpandableMenuItem> items) {
        itemContainer.removeAllViews();

        LinearLayout titleLayout = getTitleLayout();
        itemContainer.addView(titleLayout);

        if(items == null) {
            return;
        }

        addItems(items, 0, null);
    }

    /**
     * Builds the title row once: a label and a menu icon on one line, and a tap anywhere on the
     * row shows a long toast; reuse works because setItems removes the view from the container
     * before adding it back.
     */
    private LinearLayout getTitleLayout() {
        if(titleLayout != null) {
            return titleLayout;
        }

        titleLayout = new LinearLayout(context);
        // 24dp padding left and top, 8dp bottom, none on the right.
        titleLayout.setPadding(dpToPx(24), dpToPx(24), 0, dpToPx(8));
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams localLayoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        localLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        TextView titleTextView = new TextView(context);
        titleTextView.setText(StringRes.title);
        titleTextView.setTextSize(20);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setLayoutParams(localLayoutParams);

        titleLayout.addView(titleTextView);

        ImageView menuIcon = new ImageView(context);
        menuIcon.setImageResource(DrawableRes.menuIcon);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.leftMargin = dpToPx(16);
        imageParams.gravity = Gravity.CENTER_VERTICAL;

        menuIcon.setLayoutParams(imageParams);

        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, StringRes.message, Toast.LENGTH_LONG).show();
            }
        });

        // The icon is added after the label, so it sits to its right with a 16dp gap.
        titleLayout.addView(menuIcon);

        return titleLayout;
    }

    /**
     * Nests the container in a HorizontalScrollView inside this ScrollView, so wide rows scroll
     * sideways and the list scrolls vertically.
     */
    public final void init(Context context) {
        this.context = context;

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);

        horizontalScrollView.addView(itemContainer);
        addView(horizontalScrollView);

        itemHeight = dpToPx(50);
        itemIndent = dpToPx(16);
    }

    /**
     * Rounds to the nearest pixel: 50dp at density 2.75 gives 137.5 + 0.5 = 138.0, so 138.
     */
    public final int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    /**
     * Walks the list backwards and puts each row in the same slot after the parent, so each
     * earlier item pushes the later ones down; children [A, B] of P at index 3 go B to 4, then A
     * to 4, giving P, A, B.
     */
    public final void addItems(List<ExpandableMenuItem> items, final int level, final TextView parent) {
        for (int i = items.size() - 1; i >= 0; --i) {
            ExpandableMenuItem item = items.get(i);
            final TextView itemView = createItemView(item, level);
            // removeChildrenOf and removeItemsFromLevel compare against this depth tag.
            itemView.setTag(TagRes.level, Integer.valueOf(level));

            final List<ExpandableMenuItem> children = item.children;
            if (children != null && children.size() > 0) {
                final int childLevel = level + 1;
                itemView.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.arrowCollapsed,0, 0, 0);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On the first tap there is no expanded tag yet, so the else branch marks
                        // the row open and inserts its children; later taps toggle.
                        if (v.getTag(TagRes.expanded) != null) {
                            boolean isExpanded = (boolean) v.getTag(TagRes.expanded);
                            if (isExpanded) {
                                itemView.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.arrowCollapsed,0, 0, 0);
                                // This removes only the rows at childLevel or deeper that sit
                                // directly below this item.
                                removeChildrenOf(itemView, childLevel);
                            } else {
                                expandItems(children, childLevel, itemView);
                            }
                            // The tag is flipped after acting, so it records the state the rows
                            // were just put into.
                            v.setTag(TagRes.expanded, !isExpanded);
                        } else {
                            itemView.setTag(TagRes.expanded, true);
                            expandItems(children, childLevel, itemView);
                        }
                    }
                });
            } else {
                // Leaf rows get no arrow and one more itemIndent of left padding on top of the
                // depth indent; at level 1 with itemIndent 44px, 110 becomes 154.
                final int left = itemView.getPaddingLeft() + itemIndent;
                itemView.setPadding(left, 0, itemIndent, 0);
            }

            if(parent == null) {
                // Walking backwards, each top-level item goes just below the title, so the list order is kept.
                itemContainer.addView(itemView, itemContainer.indexOfChild(titleLayout) + 1);
            } else {
                // Child rows go straight after the parent row, so nesting shows by position as
                // well as by indent.
                int position = itemContainer.indexOfChild(parent) + 1;
                itemContainer.addView(itemView, position);
            }
        }
    }

    public final void expandItems(List<ExpandableMenuItem> items, int level, TextView parent) {
        addItems(items, level, parent);
        parent.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.arrowExpanded,0,0,0);
    }

    /**
     * Removes every row tagged at targetLevel or deeper, under any parent; the untagged title
     * stays, and walking backwards keeps the unvisited indexes valid.
     */
    public final void removeItemsFromLevel(int targetLevel) {
        for (int i = itemContainer.getChildCount() - 1; i >= 0; --i) {
            View itemView = itemContainer.getChildAt(i);
            if (itemView.getTag(TagRes.level) != null && (int)itemView.getTag(TagRes.level) >= targetLevel) {
                itemContainer.removeView(itemView);
            }
        }
    }

    /**
     * Removes the row right after the parent while its level is at least targetLevel, stopping at
     * an untagged or shallower row or at the end; with P at 2 and levels 1, 2, 0 at 3 to 5, rows 3
     * and 4 go.
     */
    private void removeChildrenOf(View parent, int targetLevel) {
        int start = itemContainer.indexOfChild(parent) + 1;
        // A parent missing from the container gives start 0, so nothing is removed.
        while (start > 0 && start < itemContainer.getChildCount()) {
            Object tag = itemContainer.getChildAt(start).getTag(TagRes.level);
            if (tag == null || (int) tag < targetLevel) {
                break;
            }
            itemContainer.removeViewAt(start);
        }
    }

    /**
     * Indents by itemIndent plus 1.5 itemIndent per level: with itemIndent 44, level 1 gives 44 +
     * 66 = 110; top-level rows also get larger, darker text.
     */
    public final TextView createItemView(ExpandableMenuItem item, int level) {
        TextView itemView = new TextView(context);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight));

        if(level == 0) {
            itemView.setTextColor(Color.parseColor("#333333"));
            itemView.setTextSize(16);
        }

        itemView.setGravity(Gravity.CENTER_VERTICAL);
        int left = itemIndent + (int)(level*itemIndent*1.5);
        itemView.setPadding(left, 0, itemIndent, 0);
        itemView.setCompoundDrawablePadding(itemIndent / 2);

        // Uses the theme's selectableItemBackground for touch feedback and recycles the TypedArray
        // once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        itemView.setBackgroundDrawable(typedArray.getDrawable(0));
        typedArray.recycle();

        itemView.setText(item.name);
        return itemView;
    }
}
