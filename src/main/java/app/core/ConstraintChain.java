/*
 * Walks a chain of ConstraintLayout solver widgets from head along one orientation and records the
 * outcome in public fields. It tracks the first and last widgets, the match-constraint widgets and
 * their weights. ensureBuilt runs buildChain at most once per instance. buildChain also writes
 * per-orientation link entries into each widget's i0 and h0 arrays, so it changes the widgets as
 * well as this object.
 */
package app.core;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class ConstraintChain {
    public ConstraintWidget firstWidget;
    public ConstraintWidget firstVisible;
    public ConstraintWidget firstMatch;

    public ConstraintWidget head;

    public ConstraintWidget lastWidget;
    public ConstraintWidget lastVisible;
    public ConstraintWidget lastMatch;

    public ArrayList<ConstraintWidget> matchWidgets;
    public int matchCount;

    public boolean hasPositiveWeight;
    public boolean hasNegativeWeight;
    public boolean hasMixedWeights;

    public int orientation;
    public int widgetCount;
    public boolean isCentered = false;
    public boolean built;
    public float totalWeight = 0.0F;

    public ConstraintChain(ConstraintWidget head, int orientation, boolean isCentered) {
        this.head = head;
        this.orientation = orientation;
        this.isCentered = isCentered;
    }

    /**
     * True only when C() is not 8, the dimension behaviour for this orientation is
     * MATCH_CONSTRAINT, and g for this orientation is 0 or 3. buildChain also counts widgets whose
     * g is 2, but they fail this test and stay out of matchWidgets.
     */
    public static boolean isMatchConstrained(ConstraintWidget widget, int orientation) {
        if ((widget.C() != 8) && (widget.C[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)) {
            if ((widget.g[orientation] == 0) || (widget.g[orientation] == 3)) {
                return true;
            }
        }
        return false;
    }

    /**
     * buildChain adds to its counters and totalWeight rather than resetting them, so a second run
     * would double them; the built flag prevents that.
     */
    public void ensureBuilt() {
        if (!built)
            buildChain();
        built = true;
    }

    public final void buildChain() {
        int i = 0;

        // j picks the anchor pair for this orientation. Orientation 0 uses A[0] and A[1];
        // orientation 1 uses A[2] and A[3].
        int j = this.orientation * 2;

        ConstraintWidget widget = this.head;
        ConstraintWidget previous = widget;

        // i is the stop flag; it becomes 1 once no further widget is found.
        while (i == 0) {
            widgetCount++;
            // Both of this widget's entries for the orientation are cleared before reassignment,
            // so links from an earlier walk do not survive.
            widget.i0[this.orientation] = null;
            widget.h0[this.orientation] = null;
            if (widget.C() != 8) {
                if (this.firstWidget == null) {
                    this.firstWidget = widget;
                }
                // This is overwritten for every widget whose C() is not 8, so after the loop it
                // holds the last such widget, not the first.
                this.firstVisible = widget;

                if (widget.C[this.orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    if ((widget.g[this.orientation] == 0) || (widget.g[this.orientation] == 3)
                            || (widget.g[this.orientation] == 2)) {
                        this.matchCount += 1;

                        float f = widget.g0[this.orientation];
                        // Only positive weights add to totalWeight. Weights 2, -1 and 3 give a
                        // totalWeight of 5.
                        if (f > 0.0F) {
                            this.totalWeight += widget.g0[this.orientation];
                        }
                        if (isMatchConstrained(widget, this.orientation)) {
                            // A weight of exactly 0 counts as positive here.
                            if (f < 0.0F)
                                this.hasNegativeWeight = true;
                            else
                                this.hasPositiveWeight = true;
                            if (this.matchWidgets == null) {
                                this.matchWidgets = new ArrayList<>();
                            }
                            this.matchWidgets.add(widget);
                        }
                        if (this.firstMatch == null) {
                            this.firstMatch = widget;
                        }
                        // Threads match widgets together: the previous match widget's h0 entry is
                        // set to the current one.
                        if (this.lastMatch != null) {
                            this.lastMatch.h0[this.orientation] = widget;
                        }
                        this.lastMatch = widget;
                    }
                }
            }
            // On the first pass previous is head itself, so no link is written. After that, the
            // previous widget's i0 entry is set to the current widget.
            if (previous != widget) {
                previous.i0[this.orientation] = widget;
            }
            // The next widget is the one whose opposite anchor points back at this widget
            ConstraintWidget next = null;
            // Takes the target of this widget's end-side anchor. Its widget b becomes next only if
            // b's start-side anchor targets back to this widget, so a one-way connection ends the
            // chain.
            ConstraintAnchor target = widget.A[(j + 1)].d;
            if (target != null) {
                ConstraintWidget owner = target.b;
                if ((owner.A[j].d != null) && (owner.A[j].d.b == widget)) {
                    next = owner;
                }
            }

            // With no next widget, widget stays on the current one, so lastWidget below is the
            // final widget reached.
            if (next == null) {
                next = widget;
                i = 1;
            }
            previous = widget;
            widget = next;
        }
        this.lastWidget = widget;
        // lastVisible is the final widget only for a centered chain in orientation 0; otherwise it
        // is set to head.
        if ((this.orientation == 0) && (this.isCentered))
            this.lastVisible = widget;
        else {
            this.lastVisible = this.head;
        }

        this.hasMixedWeights = ((this.hasPositiveWeight) && (this.hasNegativeWeight));

    }
}
