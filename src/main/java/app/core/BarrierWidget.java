/*
 * Implements a layout barrier over a set of child widgets: one edge that follows the outermost
 * child edge on a side chosen by barrierType 0 to 3. b() expresses the barrier as solver rows. d()
 * and U() form a direct-resolution path: d() registers the barrier's anchor node as a dependent of
 * each child's matching node, and U() later takes the minimum or maximum resolved child offset.
 * S() clears the dependencies that d() collected.
 */
package app.core;

import androidx.constraintlayout.solver.SolverVariable;
import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class BarrierWidget extends WidgetHelper {

    /**
     * Types 0 and 2 follow the smallest child offset and add lower barriers, while types 1 and 3
     * follow the largest and add greater barriers; b() ignores values outside 0 to 3, and U() and
     * d() find no anchor for them.
     */
    public int barrierType = 0;
    /**
     * Child resolution nodes filled by d(), scanned by U() and emptied by S().
     */
    public ArrayList<ResolveAnchor> resolvedNodes = new ArrayList<>(4);
    /**
     * When true every child takes part; when false only children whose c() returns true are used,
     * in b() and d() alike.
     */
    public boolean allowsGoneWidgets = true;

    public boolean getAllowsGoneWidgets() {
        return this.allowsGoneWidgets;
    }

    public void setAllowsGoneWidgets(boolean allow) {
        this.allowsGoneWidgets = allow;
    }

    public void setBarrierType(int barrierType) {
        this.barrierType = barrierType;
    }

    @Override
    public void S() {
        super.S();
        // Dropping dependencies from an earlier pass means U() only sees the nodes that d()
        // gathers next.
        this.resolvedNodes.clear();
    }

    @Override
    public void U() {
        int type = this.barrierType;
        ResolveAnchor target = null;
        // Right and bottom barriers look for the largest offset, left and top for the smallest.
        float f = type == 1 || type == 3 ? 0.0F : Float.MAX_VALUE;
        // Type 0 uses s, 1 uses u, 2 uses t and 3 uses v, matching the slots that b() gives them
        // in A.
        ResolveAnchor resolutionAnchor = type != 0 ? type != 1 ? type != 2 ?
                type == 3 ? v.f() : null :
                t.f() :
                u.f() :
                s.f();
        if (resolutionAnchor != null) {
            int size = this.resolvedNodes.size();
            boolean unresolved = false;
            int index = 0;
            // The scan stops at the first child node whose state is not 1, leaving the barrier
            // unresolved for now; with an empty list target stays null and f keeps its start
            // value. Example for type 0 with offsets 12, 5 and 8: f ends at 5 with that node's
            // target, while type 1 would end at 12.
            while (true) {
                if (index >= size) {
                    break;
                }
                ResolveAnchor node = this.resolvedNodes.get(index);
                if (node.state != 1) {
                    unresolved = true;
                    break;
                }
                if (type == 0 || type == 2) {
                    float offset = node.resolvedOffset;
                    if (offset < f) {
                        target = node.resolvedTarget;
                        f = offset;
                    }
                } else {
                    float offset = node.resolvedOffset;
                    if (offset > f) {
                        target = node.resolvedTarget;
                        f = offset;
                    }
                }
                index++;
            }
            if (!unresolved) {
                if (SolverSystem.getMetrics() != null) {
                    SolverSystem.getMetrics().resolvedWidgets++;
                }
                resolutionAnchor.resolvedTarget = target;
                resolutionAnchor.resolvedOffset = f;
                resolutionAnchor.markResolved();
                // The other anchor on the same axis is resolved to the same target and offset, so
                // both anchors end up at one position.
                int currentType = this.barrierType;
                if (currentType == 0) {
                    u.f().resolveTo(target, f);
                } else if (currentType == 1) {
                    s.f().resolveTo(target, f);
                } else if (currentType == 2) {
                    v.f().resolveTo(target, f);
                } else if (currentType == 3) {
                    t.f().resolveTo(target, f);
                }
            }
        }
    }

    @Override
    public void b(SolverSystem linearSystem) {
        // A is filled in the order s, u, t, v so that A[barrierType] is the barrier's own anchor
        // for that type; each anchor gets a fresh solver variable before any rows are built.
        A[0] = this.s;
        ConstraintAnchor[] anchors = A;
        anchors[2] = this.t;
        anchors[1] = this.u;
        anchors[3] = this.v;
        int i = 0;
        while (i < A.length) {
            A[i].i = linearSystem.createObjectVariable(A[i]);
            i++;
        }
        int type = this.barrierType;
        if (type >= 0 && type < 4) {
            ConstraintAnchor constraintAnchor = A[this.barrierType];
            // Looks for an included child that is MATCH_CONSTRAINT along the barrier's axis, using
            // s() for types 0 and 1 and B() for types 2 and 3; the first match ends the search.
            boolean hasMatchConstraint = false;
            int childIndex = 0;
            while (true) {
                if (childIndex >= this.childCount) {
                    break;
                }
                ConstraintWidget child = this.children[childIndex];
                if (this.allowsGoneWidgets || child.c()) {
                    if (((this.barrierType == 0 || this.barrierType == 1)
                            && child.s() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
                            || ((this.barrierType == 2 || this.barrierType == 3)
                            && child.B() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)) {
                        hasMatchConstraint = true;
                        break;
                    }
                }
                childIndex++;
            }
            // If u() reports WRAP_CONTENT on that axis the flag is cleared, so the barrier is
            // still tied to D below.
            if ((this.barrierType == 0 || this.barrierType == 1)
                    ? this.u().s() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
                    : this.u().B() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                hasMatchConstraint = false;
            }
            // Each included child's anchor in the same slot gets its variable, and the barrier
            // variable is bound below it for types 0 and 2 or above it for types 1 and 3, with the
            // match-constraint flag passed through.
            for (int index = 0; index < this.childCount; ++index) {
                ConstraintWidget widget = this.children[index];
                if (this.allowsGoneWidgets || widget.c()) {

                    SolverVariable solverVariable = linearSystem.createObjectVariable(widget.A[this.barrierType]);
                    ConstraintAnchor anchor = widget.A[this.barrierType];
                    anchor.i = solverVariable;
                    if (this.barrierType == 0 || this.barrierType == 2) {
                        linearSystem.addLowerBarrier(
                                constraintAnchor.i,
                                solverVariable,
                                hasMatchConstraint);
                    } else {
                        linearSystem.addGreaterBarrier(constraintAnchor.i, solverVariable,
                                hasMatchConstraint);
                    }
                }
            }
            // The barrier's two anchors on its axis are made equal at strength 6; only when no
            // child is match-constraint is the barrier also tied to D's anchor at strength 5.
            if (this.barrierType == 0) {
                linearSystem.createRowEquals(this.u.i, this.s.i, 0, 6);
                if (!hasMatchConstraint) {
                    linearSystem.createRowEquals(this.s.i, this.D.u.i, 0, 5);
                }
            } else if (this.barrierType == 1) {
                linearSystem.createRowEquals(this.s.i, this.u.i, 0, 6);
                if (!hasMatchConstraint) {
                    linearSystem.createRowEquals(this.s.i, this.D.s.i, 0, 5);
                }
            } else if (this.barrierType == 2) {
                linearSystem.createRowEquals(this.v.i, this.t.i, 0, 6);
                if (!hasMatchConstraint) {
                    linearSystem.createRowEquals(this.t.i, this.D.v.i, 0, 5);
                }
            } else if (this.barrierType == 3) {
                linearSystem.createRowEquals(this.t.i, this.v.i, 0, 6);
                if (!hasMatchConstraint) {
                    linearSystem.createRowEquals(this.t.i, this.D.t.i, 0, 5);
                }
            }
        }
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public void d(int i) {
        ConstraintWidget constraintWidget = this.D;
        // Does nothing unless D is non-null and, cast to LayoutRoot, reports isOptimizing(2).
        if (constraintWidget != null && ((LayoutRoot) constraintWidget).isOptimizing(2)) {
            ResolveAnchor node = this.barrierType != 0 ? this.barrierType != 1 ? this.barrierType != 2 ?
                    this.barrierType != 3 ? null :
                    v.f() :
                    t.f() :
                    u.f() :
                    this.s.f();
            if (node != null) {
                // The barrier's own node is set to type 5, and the two anchors of the other axis
                // resolve to no target at offset 0, which leaves only its own axis for U() to
                // settle.
                node.setType(5);
                if (this.barrierType == 0 || this.barrierType == 1) {
                    t.f().resolveTo(null, 0.0f);
                    v.f().resolveTo(null, 0.0f);
                } else {
                    this.s.f().resolveTo(null, 0.0f);
                    u.f().resolveTo(null, 0.0f);
                }
                // The list is rebuilt from scratch: each included child's node on the same side is
                // stored for U() and told that the barrier node depends on it.
                this.resolvedNodes.clear();
                for (int index = 0; index < this.childCount; index++) {
                    ConstraintWidget child = this.children[index];
                    if (this.allowsGoneWidgets || child.c()) {
                        ResolveNode dependency =
                                this.barrierType != 0 ?
                                        this.barrierType != 1 ?
                                                this.barrierType != 2 ?
                                                        this.barrierType != 3 ?
                                                                null :
                                                                child.v.f() :
                                                        child.t.f() :
                                                child.u.f() :
                                        child.s.f();
                        if (dependency != null) {
                            ((ArrayList) this.resolvedNodes).add(dependency);
                            dependency.addDependent(node);
                        }
                    }
                }
            }
        }
    }
}
