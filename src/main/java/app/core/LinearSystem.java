/*
 * Builds and solves a system of linear rows over solver variables, simplex style. Callers create a
 * row, fill it through one of the add* helpers, and addConstraint substitutes the stored rows into
 * it, may pivot it, and stores it in rows. minimize substitutes the goal row, runs dualOptimize
 * while restricted rows have negative constants, runs runSimplex on the goal, then copies each
 * row's constant into its key variable. The rows array, cache.c and visited grow together in
 * growTable whenever a row or column would reach maxRows or maxColumns. Rows and variables are
 * first requested from cache and only constructed when it yields null.
 */
package app.core;

import androidx.constraintlayout.solver.SolverVariable;
import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.Arrays;
import java.util.HashMap;

public class LinearSystem {

	/**
	 * Optional static counters; every use here checks for null first, so leaving it null turns all
	 * counting off.
	 */
	public static Metrics metrics;
	public final Cache cache;
	public GoalRow goalRow;
	/**
	 * Starts at 1, and each error, slack, extra or newly registered object variable adds one, so
	 * it always equals lastVariableId + 1.
	 */
	public int variableCount = 1;
	/**
	 * Ids are handed out by pre-increment, so the first is 1 and each id is also the variable's
	 * slot in cache.c.
	 */
	public int lastVariableId = 0;
	/**
	 * Doubled by growTable, 32 then 64 then 128, and used as the new length of rows, cache.c and
	 * visited.
	 */
	public int capacity = 32;
	/**
	 * Only the first numRows entries are live.
	 */
	public ArrayLinearRow[] rows = null;
	public int maxColumns = 32;
	/**
	 * Indexed by variable id; runSimplex clears the first variableCount flags on entry, and
	 * growTable reallocates it.
	 */
	public boolean[] visited = new boolean[32];
	public int numRows = 0;
	public int maxRows = 32;
	/**
	 * Static, so when createVariable doubles variables it also raises the starting size for later
	 * instances.
	 */
	public static int maxVariables = 1000;
	/**
	 * Every variable created since the last reset, in creation order; reset passes the first
	 * numVariables back to cache.
	 */
	public SolverVariable[] variables = new SolverVariable[maxVariables];
	public int numVariables = 0;
	public final GoalRow tempRow;
	// when set, minimize() skips the simplex if every row is already solved
	public boolean solvedShortcut = false;

	/**
	 * minimize(GoalRow) casts its argument to ArrayLinearRow, so a goal passed there must be one.
	 */
	public interface GoalRow {
		public void clear();

		public void updateFromRow(GoalRow row);

		public void addVariable(SolverVariable pivotCandidate);

		public SolverVariable getKey();

		/**
		 * Given the visited flags; runSimplex stops when this returns null or a column it has
		 * already visited.
		 */
		public SolverVariable getPivotCandidate(LinearSystem system, boolean[] visited);
	}

	/**
	 * reset clears it only when it is not null.
	 */
	public HashMap<String, SolverVariable> variablesByName = null;

	/**
	 * clearRows runs before cache is assigned, which works only because the fresh array holds no
	 * rows to pass back.
	 */
	public LinearSystem() {
		rows = new ArrayLinearRow[32];
		clearRows();
		cache = new Cache();
		goalRow = new PriorityGoalRow(cache);
		tempRow = new ArrayLinearRow(cache);
	}

	/**
	 * Each registered column gets d(), created variables go back to cache, ids restart at 1, and
	 * every stored row is marked unused before clearRows returns it.
	 */
	public void reset() {
		for (int i = 0; i < cache.c.length; i++) {
			SolverVariable variable = cache.c[i];
			if (variable != null) {
				variable.d();
			}
		}
		cache.b.c(variables, numVariables);
		numVariables = 0;
		Arrays.fill(cache.c, null);
		if (variablesByName != null) {
			variablesByName.clear();
		}
		lastVariableId = 0;
		goalRow.clear();
		variableCount = 1;
		for (int i = 0; i < numRows; i++) {
			rows[i].used = false;
		}
		clearRows();
		numRows = 0;
	}

	/**
	 * A row from cache is reset before use, so nothing from its previous use carries over.
	 */
	public ArrayLinearRow createRow() {
		ArrayLinearRow row = cache.a.b();
		if (row == null) {
			row = new ArrayLinearRow(cache);
		} else {
			row.reset();
		}
		SolverVariable.b();
		return row;
	}

	/**
	 * A solved row goes straight into the table. An unsolved row is substituted, dropped if that
	 * empties it, made to have a positive constant, and given a key by tryRemoveVariable; a true
	 * result means a slack key is created, the row is stored and optimized through tempRow.
	 */
	public void addConstraint(ArrayLinearRow row) {
		if (row == null) {
			return;
		}
		if (metrics != null) {
			metrics.f++;
			if (row.isSolved) {
				metrics.g++;
			}
		}
		// Grows before anything is stored so both the row and a possible slack column fit; the +1
		// leaves room for that slack.
		if (numRows + 1 >= maxRows || variableCount + 1 >= maxColumns) {
			growTable();
		}
		boolean added = false;
		if (!row.isSolved) {
			substituteRow(row);
			// Substitution can cancel every term; such a row adds nothing and is not stored.
			if (row.isEmptyRow()) {
				return;
			}
			row.makeConstantPositive();
			added = row.tryRemoveVariable(this);
			if (added) {
				SolverVariable extra = createSlackVariable();
				row.keyVariable = extra;
				addRowToTable(row);
				tempRow.updateFromRow(row);
				// tempRow is loaded from the row and used as the objective, so the row object is
				// not itself passed as the goal.
				runSimplex(tempRow, true);
				// runSimplex sets a key's c to -1 before pivoting and only writes the slot into
				// the new key, so -1 here means the slack stopped being a row key.
				if (extra.c == -1) {
					// If this row still has the slack as key, another of its variables is pivoted
					// in, when one exists.
					if (row.keyVariable == extra) {
						// replace the extra variable with another variable of the row
						SolverVariable pivotCandidate = row.pickPivotExcluding(extra);

						if (pivotCandidate != null) {
							if (metrics != null) {
								metrics.j++;
							}
							row.pivot(pivotCandidate);
						}
					}
					if (!row.isSolved) {
						row.keyVariable.f(row);
					}
					// Gives up the slot taken by addRowToTable above; the next addRowToTable
					// passes the row left there to cache before overwriting it.
					numRows--;
				}
			}

			// With added true the row is already stored; with added false, a row whose pivot is
			// not satisfied is dropped here.
			if (!row.isPivotSatisfied()) {
				return;
			}
		}

		if (!added) {
			addRowToTable(row);
		}
	}

	/**
	 * Appends at numRows, first handing any row left in that slot back to cache; callers grow the
	 * table beforehand so numRows stays within rows.
	 */
	public final void addRowToTable(ArrayLinearRow row) {
		if (rows[numRows] != null) {
			cache.a.a(rows[numRows]);
		}
		rows[numRows] = row;
		// The key's c gets the slot index, and f(row) is called only once the row is in place.
		row.keyVariable.c = numRows;
		numRows++;
		row.keyVariable.f(row);
	}

	/**
	 * With no stored rows there is nothing to substitute; a row left with zero variables is marked
	 * solved, keeping only its constant.
	 */
	public final void substituteRow(ArrayLinearRow row) {
		if (numRows > 0) {
			row.variables.updateFromRows(row, rows);
			if (row.variables.count == 0) {
				row.isSolved = true;
			}
		}
	}

	/**
	 * Sets type and prefix through e() and appends to variables, doubling that array when full
	 * (1000 entries become 2000, and maxVariables follows). No id or column is assigned here; the
	 * create*Variable methods do that.
	 */
	public final SolverVariable createVariable(SolverVariable.Type type, String prefix) {
		SolverVariable variable = cache.b.b();
		if (variable == null) {
			variable = new SolverVariable(type, prefix);
			variable.e(type, prefix);
		} else {
			variable.d();
			variable.e(type, prefix);
		}
		if (numVariables >= variables.length) {
			maxVariables = Math.max(maxVariables, variables.length * 2);
			variables = Arrays.copyOf(variables, variables.length * 2);
		}
		variables[numVariables++] = variable;
		return variable;
	}

	/**
	 * The error variable is created unnamed at the given strength and added with the caller's
	 * sign.
	 */
	public void addSingleError(ArrayLinearRow row, int sign, int strength) {
		row.addError(createErrorVariable(strength, null), sign);
	}

	/**
	 * With solvedShortcut off the full path always runs. With it on, any unsolved row falls back
	 * to the full path, and when every row is solved, or there are none, the constants are copied
	 * straight to their keys without pivoting.
	 */
	public void minimize() throws Exception {
		if (metrics != null) {
			metrics.e++;
		}
		if (solvedShortcut) {
			if (metrics != null) {
				metrics.q++;
			}
			boolean allSolved = true;
			for (int i = 0; i < numRows; i++) {
				if (!rows[i].isSolved) {
					allSolved = false;
					break;
				}
			}
			if (!allSolved) {
				minimize(goalRow);
				return;
			}
			if (metrics != null) {
				metrics.p++;
			}
			updateTableValues();
			return;
		}
		minimize(goalRow);
	}

	/**
	 * The goal is substituted first so it reflects the current rows, dual pivoting then clears
	 * negative constants, primal pivoting follows, and values are copied out last.
	 */
	public void minimize(GoalRow goal) throws Exception {
		if (metrics != null) {
			metrics.s++;
			metrics.t = Math.max(metrics.t, variableCount);
			metrics.u = Math.max(metrics.u, numRows);
		}
		substituteRow((ArrayLinearRow) goal);
		dualOptimize(goal);
		runSimplex(goal, false);
		updateTableValues();
	}

	/**
	 * Each pass pivots on the column the goal offers, choosing among unsolved rows with restricted
	 * keys the one with the smallest -constant/coefficient over negative coefficients. Returns the
	 * pass count; stops when no candidate or no row qualifies, on a repeated candidate, or at 2 *
	 * variableCount passes.
	 */
	public final int runSimplex(GoalRow goal, boolean fromConstraint) {
		if (metrics != null) {
			metrics.h++;
		}
		// Ids run from 1 to variableCount - 1, so this covers every id handed out.
		for (int i = 0; i < variableCount; i++) {
			visited[i] = false;
		}
		boolean done = false;
		int tries = 0;
		while (!done) {
			if (metrics != null) {
				metrics.i++;
			}
			tries++;
			// With variableCount 5 the loop returns on its 10th pass without pivoting.
			if (tries >= variableCount * 2) {
				return tries;
			}
			if (goal.getKey() != null) {
				// The goal's own key is marked visited before a candidate is requested.
				visited[goal.getKey().b] = true;
			}
			SolverVariable pivotCandidate = goal.getPivotCandidate(this, visited);
			if (pivotCandidate != null) {
				// A candidate offered a second time ends the loop instead of being pivoted on
				// again.
				if (visited[pivotCandidate.b]) {
					return tries;
				}
				visited[pivotCandidate.b] = true;
			}
			if (pivotCandidate != null) {
				float min = Float.MAX_VALUE;
				int pivotRowIndex = -1;
				for (int i = 0; i < numRows; i++) {
					ArrayLinearRow current = rows[i];
					if (current.keyVariable.g == SolverVariable.Type.UNRESTRICTED) {
						continue;
					}
					if (current.isSolved) {
						continue;
					}
					if (!current.hasVariable(pivotCandidate)) {
						continue;
					}
					float pivotCoefficient = current.variables.get(pivotCandidate);
					// Only negative coefficients count. Example: constant 6 with coefficient -3
					// gives 2, constant 4 with coefficient -1 gives 4, so the first row is chosen.
					if (pivotCoefficient < 0) {
						float value = -current.constant / pivotCoefficient;
						if (value < min) {
							min = value;
							pivotRowIndex = i;
						}
					}
				}
				if (pivotRowIndex > -1) {
					ArrayLinearRow pivotRow = rows[pivotRowIndex];
					// The old key is marked -1 before pivot, and the new key takes the slot index
					// afterwards.
					pivotRow.keyVariable.c = -1;
					if (metrics != null) {
						metrics.j++;
					}
					pivotRow.pivot(pivotCandidate);
					pivotRow.keyVariable.c = pivotRowIndex;
					pivotRow.keyVariable.f(pivotRow);
					continue;
				}
			}
			done = true;
		}
		return tries;
	}

	/**
	 * Returns 0 at once when no restricted row has a negative constant. Otherwise each pass looks
	 * at unsolved restricted rows with negative constants and columns with positive coefficients,
	 * compares f[k]/coefficient for k 0 to 6, pivots on the chosen cell, and stops when nothing
	 * qualifies.
	 */
	public final int dualOptimize(GoalRow goal) throws Exception {
		int tries = 0;
		int i = 0;

		// Check for a row with a negative constant
		{
			boolean negative = false;
			for (i = 0; i < numRows; i++) {
				if (rows[i].keyVariable.g == SolverVariable.Type.UNRESTRICTED) {
					continue;
				}
				if (rows[i].constant < 0) {
					negative = true;
					break;
				}
			}
			if (!negative) {
				return tries;
			}
		}

		while (true) {
			if (metrics != null) {
				metrics.k++;
			}
			tries++;
			float min = Float.MAX_VALUE;
			int strength = 0;
			int pivotRowIndex = -1;
			int pivotColumnIndex = -1;

			// Find row to pivot: negative constant
			for (i = 0; i < numRows; i++) {
				ArrayLinearRow current = rows[i];
				if (current.keyVariable.g == SolverVariable.Type.UNRESTRICTED) {
					continue;
				}
				if (current.isSolved) {
					continue;
				}
				if (current.constant >= 0) {
					continue;
				}

				for (int j = 1; j < variableCount; j++) {
					SolverVariable candidate = cache.c[j];

					// ensure candidate is not negative
					float value = current.variables.get(candidate);
					if (value <= 0) {
						continue;
					}

					// pick the best strength, then the smallest ratio
					for (int k = 0; k < 7; k++) {
						float candidateValue = candidate.f[k] / value;
						// By precedence this is (smaller ratio at the same k) or (higher k); since
						// k reaches 6, the first candidate lifts strength to 6, and later
						// candidates compete on f[6]/value alone.
						if (candidateValue < min && k == strength || k > strength) {
							min = candidateValue;
							pivotRowIndex = i;
							pivotColumnIndex = j;
							strength = k;
						}
					}
				}
			}

			if (pivotRowIndex != -1) {
				ArrayLinearRow pivotRow = rows[pivotRowIndex];
				pivotRow.keyVariable.c = -1;
				if (metrics != null) {
					metrics.j++;
				}
				pivotRow.pivot(cache.c[pivotColumnIndex]);
				pivotRow.keyVariable.c = pivotRowIndex;
				pivotRow.keyVariable.f(pivotRow);
			} else {
				break;
			}

			// With variableCount 9 the loop ends after its fifth pass, since 5 > 9 / 2 = 4.
			if (tries > variableCount / 2) {
				break;
			}
		}
		return tries;
	}

	/**
	 * The e values written here are what getObjectValue rounds.
	 */
	public final void updateTableValues() {
		for (int i = 0; i < numRows; i++) {
			ArrayLinearRow row = rows[i];
			row.keyVariable.e = row.constant;
		}
	}

	/**
	 * Every slot is cleared, not only the first numRows, and each stored row is passed to cache
	 * first.
	 */
	public final void clearRows() {
		for (int i = 0; i < rows.length; i++) {
			ArrayLinearRow row = rows[i];
			if (row != null) {
				cache.a.a(row);
			}
			rows[i] = null;
		}
	}

	/**
	 * Unlike slack and extra columns, error columns also store the strength in d and are added to
	 * goalRow.
	 */
	public SolverVariable createErrorVariable(int strength, String prefix) {
		if (metrics != null) {
			metrics.l++;
		}
		if (variableCount + 1 >= maxColumns) {
			growTable();
		}
		SolverVariable variable = createVariable(SolverVariable.Type.ERROR, prefix);
		lastVariableId++;
		variableCount++;
		variable.b = lastVariableId;
		variable.d = strength;
		cache.c[lastVariableId] = variable;
		goalRow.addVariable(variable);
		return variable;
	}

	public SolverVariable createSlackVariable() {
		if (metrics != null) {
			metrics.n++;
		}
		if (variableCount + 1 >= maxColumns) {
			growTable();
		}
		SolverVariable variable = createVariable(SolverVariable.Type.SLACK, null);
		lastVariableId++;
		variableCount++;

		variable.b = lastVariableId;
		cache.c[lastVariableId] = variable;

		return variable;
	}

	/**
	 * Returns null for a null anchor and for anything that is not a ConstraintAnchor. For an
	 * anchor whose variable has id -1, an id above lastVariableId, or no entry in cache.c (as
	 * after reset), the variable gets a fresh id and UNRESTRICTED type.
	 */
	public SolverVariable createObjectVariable(Object anchor) {
		if (anchor == null) {
			return null;
		}
		if (variableCount + 1 >= maxColumns) {
			growTable();
		}
		SolverVariable variable = null;
		if (anchor instanceof ConstraintAnchor) {
			variable = ((ConstraintAnchor) anchor).g();
			if (variable == null) {
				((ConstraintAnchor) anchor).n(cache);
				variable = ((ConstraintAnchor) anchor).g();
			}
			if (variable.b == -1 || variable.b > lastVariableId || cache.c[variable.b] == null) {
				if (variable.b != -1) {
					// A stale id from earlier use is cleared with d() before the new one is
					// written.
					variable.d();
				}
				lastVariableId++;
				variableCount++;

				variable.b = lastVariableId;
				variable.g = SolverVariable.Type.UNRESTRICTED;
				cache.c[lastVariableId] = variable;
			}
		}

		return variable;
	}

	/**
	 * Error variables are attached at strength 0 through initRow before the row is filled; the row
	 * is returned, not added.
	 */
	public static ArrayLinearRow createRowThreeVars(LinearSystem system, SolverVariable variableA, SolverVariable variableB,
			SolverVariable variableC, float n, boolean withError) {
		ArrayLinearRow row = system.createRow();
		if (withError) {
			system.initRow(row);
		}
		row.createRowWithBias(variableA, variableB, variableC, n);
		return row;
	}

	public final void initRow(ArrayLinearRow row) {
		row.addErrorVariables(this, 0);
	}

	/**
	 * Same steps as createSlackVariable, counted separately; the inequality helpers below use it
	 * as their slack column.
	 */
	public SolverVariable createExtraVariable() {
		if (metrics != null) {
			metrics.m++;
		}
		if (variableCount + 1 >= maxColumns) {
			growTable();
		}
		SolverVariable variable = createVariable(SolverVariable.Type.SLACK, null);
		lastVariableId++;
		variableCount++;

		variable.b = lastVariableId;
		cache.c[lastVariableId] = variable;
		return variable;
	}

	/**
	 * rows and cache.c keep their contents, while visited starts all false; runSimplex resets it
	 * on entry anyway.
	 */
	public final void growTable() {
		int newSize = capacity * 2;
		capacity = newSize;
		rows = Arrays.copyOf(rows, newSize);
		cache.c = Arrays.copyOf(cache.c, newSize);
		visited = new boolean[newSize];
		maxColumns = newSize;
		maxRows = newSize;
		if (metrics != null) {
			metrics.d++;
			metrics.o = Math.max(metrics.o, maxColumns);
			metrics.A = metrics.o;
		}
	}

	public Cache getCache() {
		return cache;
	}

	public static Metrics getMetrics() {
		return metrics;
	}

	/**
	 * Rounds half up: 12.5 gives 13, 12.4 gives 12; an anchor with no variable gives 0, and a
	 * non-anchor argument throws ClassCastException.
	 */
	public int getObjectValue(Object anchor) {
		SolverVariable variable = ((ConstraintAnchor) anchor).g();
		if (variable != null) {
			return (int) (variable.e + 0.5f);
		}
		return 0;
	}

	/**
	 * As in every add* helper here, strength 6 skips the error variables; any other value attaches
	 * them at that strength.
	 */
	public void addCentering(SolverVariable variableA, SolverVariable variableB, int i, float n, SolverVariable variableC,
			SolverVariable variableD, int j, int strength) {
		ArrayLinearRow row = createRow();
		row.createRowWithRatio(variableA, variableB, i, n, variableC, variableD, j);
		if (strength != 6) {
			row.addErrorVariables(this, strength);
		}
		addConstraint(row);
	}

	/**
	 * Uses the four edge variables of both widgets. The vertical row is offset by sin(angle) *
	 * diagonal and the horizontal one by cos(angle) * diagonal, with angle in radians; angle 0
	 * with diagonal 100 gives offsets 0 and 100.
	 */
	public void addCenterRotation(ConstraintWidget widget, ConstraintWidget target, float angle, int diagonal) {
		SolverVariable A = createObjectVariable(widget.h(ConstraintAnchor.Type.LEFT));
		SolverVariable B = createObjectVariable(widget.h(ConstraintAnchor.Type.TOP));
		SolverVariable C = createObjectVariable(widget.h(ConstraintAnchor.Type.RIGHT));
		SolverVariable D = createObjectVariable(widget.h(ConstraintAnchor.Type.BOTTOM));

		SolverVariable X = createObjectVariable(target.h(ConstraintAnchor.Type.LEFT));
		SolverVariable Y = createObjectVariable(target.h(ConstraintAnchor.Type.TOP));
		SolverVariable Z = createObjectVariable(target.h(ConstraintAnchor.Type.RIGHT));
		SolverVariable W = createObjectVariable(target.h(ConstraintAnchor.Type.BOTTOM));

		ArrayLinearRow row = createRow();
		row.createRowCentered(B, D, Y, W, (float) (Math.sin(angle) * diagonal));
		addConstraint(row);

		row = createRow();
		row.createRowCentered(A, C, X, Z, (float) (Math.cos(angle) * diagonal));
		addConstraint(row);
	}

	public void addRatio(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC,
			SolverVariable variableD, float ratio, int strength) {
		ArrayLinearRow row = createRow();
		row.createRowDimensionRatio(variableA, variableB, variableC, variableD, ratio);
		if (strength != 6) {
			row.addErrorVariables(this, strength);
		}
		addConstraint(row);
	}

	/**
	 * The error goes against the slack's coefficient: a coefficient of 1 gives sign -1, at
	 * strength 1, and only with match-constraint widgets.
	 */
	public void addGreaterBarrier(SolverVariable variableA, SolverVariable variableB, boolean hasMatchConstraintWidgets) {
		ArrayLinearRow row = createRow();
		SolverVariable slack = createExtraVariable();
		slack.d = 0;
		row.createRowGreaterThan(variableA, variableB, slack, 0);
		if (hasMatchConstraintWidgets) {
			int sign = (int) (row.variables.get(slack) * -1);
			addSingleError(row, sign, 1);
		}
		addConstraint(row);
	}

	/**
	 * Like addGreaterBarrier but with a margin, and the error strength is the caller's.
	 */
	public void addGreaterThan(SolverVariable variableA, SolverVariable variableB, int margin, int strength) {
		ArrayLinearRow row = createRow();
		SolverVariable slack = createExtraVariable();
		slack.d = 0;
		row.createRowGreaterThan(variableA, variableB, slack, margin);
		if (strength != 6) {
			int sign = (int) (row.variables.get(slack) * -1);
			addSingleError(row, sign, strength);
		}
		addConstraint(row);
	}

	/**
	 * Mirror of addGreaterBarrier using createRowLowerThan.
	 */
	public void addLowerBarrier(SolverVariable variableA, SolverVariable variableB, boolean hasMatchConstraintWidgets) {
		ArrayLinearRow row = createRow();
		SolverVariable slack = createExtraVariable();
		slack.d = 0;
		row.createRowLowerThan(variableA, variableB, slack, 0);
		if (hasMatchConstraintWidgets) {
			int sign = (int) (row.variables.get(slack) * -1);
			addSingleError(row, sign, 1);
		}
		addConstraint(row);
	}

	/**
	 * Mirror of addGreaterThan using createRowLowerThan.
	 */
	public void addLowerThan(SolverVariable variableA, SolverVariable variableB, int margin, int strength) {
		ArrayLinearRow row = createRow();
		SolverVariable slack = createExtraVariable();
		slack.d = 0;
		row.createRowLowerThan(variableA, variableB, slack, margin);
		if (strength != 6) {
			int sign = (int) (row.variables.get(slack) * -1);
			addSingleError(row, sign, strength);
		}
		addConstraint(row);
	}

	/**
	 * When c is not -1 it indexes rows: a solved row just takes the new constant, an unsolved row
	 * with no terms becomes solved with it, otherwise a separate row is added. With c of -1 a new
	 * row keyed on the variable is added.
	 */
	public void addEquality(SolverVariable variable, int value) {
		int idx = variable.c;
		if (idx != -1) {
			ArrayLinearRow row = rows[idx];
			if (row.isSolved) {
				row.constant = value;
			} else {
				if (row.variables.count == 0) {
					row.isSolved = true;
					row.constant = value;
				} else {
					ArrayLinearRow newRow = createRow();
					newRow.setConstantValue(variable, value);
					addConstraint(newRow);
				}
			}
		} else {
			ArrayLinearRow row = createRow();
			row.initWithKey(variable, value);
			addConstraint(row);
		}
	}

	/**
	 * The row is returned even if addConstraint dropped it after substitution emptied it.
	 */
	public ArrayLinearRow addEquality(SolverVariable variableA, SolverVariable variableB, int margin, int strength) {
		ArrayLinearRow row = createRow();
		row.createRowEquals(variableA, variableB, margin);
		if (strength != 6) {
			row.addErrorVariables(this, strength);
		}
		addConstraint(row);
		return row;
	}
}
