/*
 * Orders a list of ConstraintWidget objects by following container children and anchor targets
 * depth-first, then places the widgets left out of that order by deriving x and y from the widgets
 * their anchors point to. sortWidgets must run before positionAll, since positionAll works only on
 * unsortedWidgets, which sortWidgets fills. The sort result is cached: a non-empty sortedWidgets
 * is returned as it is. The d0 and c0 flags on each widget mark visited and placed widgets and are
 * only ever set to true here. The per-orientation sets and run lists are filled and read only
 * through addWidgetToGroup, getRuns and getSet.
 */
package app.core;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConstraintGroupSolver {
    public int horizontalGroupId = -1;
    public int verticalGroupId = -1;
    public boolean dirtyFlag = false;
    public final int[] groupIndices = { -1, -1 };


    public List<ConstraintWidget> horizontalRuns = new ArrayList<ConstraintWidget>();
    public List<ConstraintWidget> verticalRuns = new ArrayList<ConstraintWidget>();


    public HashSet<ConstraintWidget> horizontalSet = new HashSet<ConstraintWidget>();
    public HashSet<ConstraintWidget> verticalSet = new HashSet<ConstraintWidget>();

    public List<ConstraintWidget> sortedWidgets = new ArrayList<ConstraintWidget>();
    public List<ConstraintWidget> unsortedWidgets = new ArrayList<ConstraintWidget>();

    public List<ConstraintWidget> widgets;

    public ConstraintGroupSolver(List<ConstraintWidget> widgets) {
        this.widgets = widgets;
    }

    public ConstraintGroupSolver(List<ConstraintWidget> widgets, boolean dirty) {
        this.widgets = widgets;
        dirtyFlag = dirty;
    }


    /**
     * Orientation 0 goes to the horizontal set and 1 to the vertical one; other values are
     * ignored, and a widget added twice is kept once.
     */
    public void addWidgetToGroup(ConstraintWidget widget, int orientation) {
        if (orientation == 0) {
            horizontalSet.add(widget);
        } else if (orientation == 1) {
            verticalSet.add(widget);
        }
    }


    /**
     * Returns null for any orientation other than 0 or 1, as getSet does.
     */
    public List<ConstraintWidget> getRuns(int orientation) {
        if (orientation == 0) {
            return horizontalRuns;
        }
        if (orientation == 1) {
            return verticalRuns;
        }
        return null;
    }

    public Set<ConstraintWidget> getSet(int orientation) {
        if (orientation == 0) {
            return horizontalSet;
        }
        if (orientation == 1) {
            return verticalSet;
        }
        return null;
    }

    /**
     * Widgets with b0 set are not used as starting points, but are still added if another widget's
     * anchor leads to them. E.g. for [A, B], where A has b0 set and nothing points to A,
     * sortedWidgets becomes [B] and unsortedWidgets becomes [A].
     */
    public List<ConstraintWidget> sortWidgets() {

        if (!sortedWidgets.isEmpty()) {
            return sortedWidgets;
        }
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            ConstraintWidget widget = widgets.get(i);


            if (widget.b0) {
                continue;
            }
            addDependencies((ArrayList)sortedWidgets, widget);
        }
        unsortedWidgets.clear();
        unsortedWidgets.addAll(widgets);
        unsortedWidgets.removeAll(sortedWidgets);
        return sortedWidgets;
    }

    /**
     * d0 is set right after the widget is added and checked on entry, so a widget reached twice is
     * added once and anchor cycles end. When L() is true, the widget is kept but nothing reachable
     * from it is followed.
     */
    public final void addDependencies(ArrayList<ConstraintWidget> sortedWidgets2, ConstraintWidget widget) {
        if (widget.d0) {
            return;
        }
        sortedWidgets2.add(widget);
        widget.d0 = true;
        if (widget.L()) {
            return;
        }
        if (widget instanceof o5) {
            o5 container = (o5)widget;
            int l = container.l0;
            for (int i = 0; i < l; i++) {
                ConstraintWidget childWidget = container.k0[i];
                addDependencies(sortedWidgets2, childWidget);
            }
        }

        int l = widget.A.length;
        for (int i = 0; i < l; i++) {
            ConstraintAnchor currentAnchor = widget.A[i];
            if (currentAnchor.d != null) {
                ConstraintAnchor targetAnchor = currentAnchor.d;
                boolean connected = targetAnchor != null;
                ConstraintWidget target = targetAnchor.b;
                if (connected) {
                    // A target equal to widget.u() is not followed; every other anchor target is
                    // visited.
                    if (target == widget.u()) {
                    } else {
                        addDependencies(sortedWidgets2, target);
                    }
                }
            }
        }
    }

    /**
     * Acts only on widgets with b0 set and L() false. Each target is placed first unless its c0 is
     * already set. E.g. if u's target is a RIGHT anchor on a widget with I 100 and D() 50, and
     * u.d() is 8, x is 142; with widget.D() 30, f0 gets 112 and 142.
     */
    public final void positionWidget(ConstraintWidget widget) {
        if (!widget.b0) {
            return;
        }
        if (widget.L()) {
            return;
        }
        int x = 0;
        int y = 0;
        ConstraintAnchor leftAnchor = widget.u.d;
        boolean horizontalParentReferenced = leftAnchor != null;

        if (!horizontalParentReferenced) {
            leftAnchor = widget.s.d;
        }

        if (leftAnchor != null) {
            ConstraintWidget target = leftAnchor.b;
            if (!target.c0) {
                positionWidget(target);
            }
            // Anchor types other than RIGHT and LEFT leave x at 0 before the margin is applied.
            if (leftAnchor.c == ConstraintAnchor.Type.RIGHT) {
                x = target.I + target.D();
            } else if (leftAnchor.c == ConstraintAnchor.Type.LEFT) {
                x = target.I;
            }
        }
        if (horizontalParentReferenced) {
            x -= widget.u.d();
        } else {
            x += widget.s.d() + widget.D();
        }
        widget.f0(x - widget.D(), x);

        ConstraintAnchor topAnchor = widget.w.d;
        if (topAnchor != null) {
            ConstraintWidget target = topAnchor.b;
            if (!target.c0) {
                positionWidget(target);
            }
            // With a w target, y aligns the two Q values: e.g. target J 40, target Q 12 and widget
            // Q 10 give y 42, spanning to 42 plus F.
            y = target.J + target.Q - widget.Q;
            widget.t0(y, widget.F + y);
            widget.c0 = true;
        } else {
            // the vertical position starts from the horizontal result when no anchor sets it
            y = x;
            ConstraintAnchor bottomAnchor = widget.v.d;
            boolean verticalParentReferenced = bottomAnchor != null;
            if (!verticalParentReferenced) {
                bottomAnchor = widget.t.d;
            }
            if (bottomAnchor != null) {
                ConstraintWidget target = bottomAnchor.b;
                if (!target.c0) {
                    positionWidget(target);
                }


                // Types other than BOTTOM and TOP keep y at its starting value before the margin
                // is applied.
                if (bottomAnchor.c == ConstraintAnchor.Type.BOTTOM) {
                    y = target.J + target.r();
                } else if (bottomAnchor.c == ConstraintAnchor.Type.TOP) {
                    y = target.J;
                }
            }
            if (verticalParentReferenced) {
                y -= widget.v.d();
            } else {
                y += widget.t.d() + widget.r();
            }
            widget.t0(y - widget.r(), y);
            widget.c0 = true;
        }
    }

    /**
     * positionWidget does not check c0 on the widget it is given, so a widget already placed as
     * another's target is computed again when the loop reaches it.
     */
    public void positionAll() {
        int size = unsortedWidgets.size();
        for (int i = 0; i < size; i ++) {
            ConstraintWidget widget = unsortedWidgets.get(i);
            positionWidget(widget);
        }
    }
}
