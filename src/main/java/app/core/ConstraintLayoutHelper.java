/*
 * Wraps a ConstraintLayout with two ConstraintSets. baseSet is captured once at construction.
 * constraintSet is re-cloned from the layout on every getBuilder call. Builder methods edit
 * constraintSet and return the builder for chaining, and apply writes the set back to the layout,
 * so edits must be chained on a builder obtained from getBuilder.
 */
package app.core;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class ConstraintLayoutHelper
{
    public Builder builder;
    public ConstraintSet constraintSet = new ConstraintSet();
    public ConstraintSet baseSet = new ConstraintSet();
    public ConstraintLayout layout;

    public ConstraintLayoutHelper(ConstraintLayout layout)
    {
        this.layout = layout;
        this.baseSet.clone(layout);
    }

    public static ConstraintSet getConstraintSet(ConstraintLayoutHelper helper)
    {
        return helper.constraintSet;
    }

    public static ConstraintLayout getLayout(ConstraintLayoutHelper helper)
    {
        return helper.layout;
    }

    public Builder getBuilder()
    {
        // The lock is class-wide, shared by every helper, and guards only the lazy creation; one
        // builder instance is reused for all later calls.
        synchronized (Builder.class)
        {
            if (this.builder == null)
                this.builder = new Builder();
        }
        // Every call re-clones from the layout, so unapplied edits from an earlier builder chain
        // are discarded.
        this.constraintSet.clone(this.layout);
        return this.builder;
    }

    public class Builder
    {
        public void apply()
        {
            // Pushes every constraint in constraintSet onto the layout, not just the ones edited
            // through this builder.
            ConstraintLayoutHelper.getConstraintSet(ConstraintLayoutHelper.this).applyTo(ConstraintLayoutHelper.getLayout(ConstraintLayoutHelper.this));
        }

        public Builder setStartMargin(int viewId, int margin)
        {
            // The side arguments are ConstraintSet constants: 6 is START, 7 is END, 3 is TOP and 4
            // is BOTTOM.
            ConstraintLayoutHelper.getConstraintSet(ConstraintLayoutHelper.this).setMargin(viewId, 6, margin);
            return this;
        }

        public Builder connectStartToEnd(int viewId, int targetId)
        {
            ConstraintLayoutHelper.getConstraintSet(ConstraintLayoutHelper.this).connect(viewId, 6, targetId, 7);
            return this;
        }

        public Builder alignStart(int viewId, int targetId)
        {
            ConstraintLayoutHelper.getConstraintSet(ConstraintLayoutHelper.this).connect(viewId, 6, targetId, 6);
            return this;
        }

        public Builder connectTopToBottom(int viewId, int targetId)
        {
            ConstraintLayoutHelper.getConstraintSet(ConstraintLayoutHelper.this).connect(viewId, 3, targetId, 4);
            return this;
        }
    }
}
