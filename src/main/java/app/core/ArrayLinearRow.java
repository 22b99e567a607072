package app.core;

import androidx.constraintlayout.solver.SolverVariable;

public class ArrayLinearRow implements LinearSystem.GoalRow {
    /**
     * Left-hand side of the row; null means the row reads 0 = constant + terms.
     */
    public SolverVariable keyVariable;
    public float constant;
    public boolean flagged;
    /**
     * Set by initWithKey, and by tryRemoveVariable once no terms remain; only reset clears it
     * again, clear does not.
     */
    public boolean isSolved;
    public final RowVariables variables;

    public ArrayLinearRow(Cache cache) {
        this.keyVariable = null;
        this.constant = 0.0f;
        this.isSolved = false;
        this.variables = new RowVariables(this, cache);
    }

    @Override
    public void copyFrom(LinearSystem.GoalRow row) {
        if (row instanceof ArrayLinearRow) {
            ArrayLinearRow copiedRow = (ArrayLinearRow) row;
            this.keyVariable = null;
            this.variables.clear();
            for (int i = 0; i < copiedRow.variables.currentSize; i++) {
                this.variables.add(copiedRow.variables.getVariable(i), copiedRow.variables.getVariableValue(i), true);
            }
        }
    }

    @Override
    public void addVariable(SolverVariable var) {
        // Weight grows by a factor of 1000 for each value of var.d from 2 to 5 (2 → 1e3, 5 →
        // 1e12); d of 1 or any value outside 2..5 keeps weight 1.
        float perc = 1.0f;
        if (var.d != 1) {
            if (var.d == 2) {
                perc = 1000.0f;
            } else if (var.d == 3) {
                perc = 1000000.0f;
            } else if (var.d == 4) {
                perc = 1.0E9f;
            } else if (var.d == 5) {
                perc = 1.0E12f;
            }
        }
        this.variables.put(var, perc);
    }

    @Override
    public SolverVariable getPivotCandidate(LinearSystem system, boolean[] avoid) {
        // The system argument is not consulted; the choice is made by RowVariables with the avoid
        // mask and no excluded variable.
        return this.variables.getPivotCandidate(avoid, null);
    }

    @Override
    public void clear() {
        this.variables.clear();
        this.keyVariable = null;
        this.constant = 0.0f;
    }

    /**
     * Adds a pair of error variables of the same strength with coefficients +1 and -1, so their
     * difference can take up any slack in the relation.
     */
    public ArrayLinearRow addErrorVariables(LinearSystem system, int strength) {
        this.variables.put(system.createErrorVariable(strength, "ep"), 1.0f);
        this.variables.put(system.createErrorVariable(strength, "em"), -1.0f);
        return this;
    }

    /**
     * Adds solverVariable with coefficient i; the constant field is not changed.
     */
    public ArrayLinearRow setConstantTerm(SolverVariable solverVariable, int i) {
        this.variables.put(solverVariable, i);
        return this;
    }

    /**
     * Returns true when chooseSubject finds no variable and nothing is pivoted, false after a
     * pivot. In both cases the row is marked solved once its term set is empty.
     */
    public boolean tryRemoveVariable(LinearSystem system) {
        boolean reserved = true;
        SolverVariable pivotCandidate = this.variables.chooseSubject(system);
        if (pivotCandidate == null) {
            reserved = true;
        } else {
            pivot(pivotCandidate);
            reserved = false;
        }
        if (this.variables.currentSize == 0) {
            this.isSolved = true;
        }
        return reserved;
    }

    public ArrayLinearRow createRowWithRatio(SolverVariable variableA, SolverVariable variableB, int marginA, float bias, SolverVariable variableC, SolverVariable variableD, int marginB) {
        // When B and C are the same variable the row becomes A + D - 2B, and both margins and the
        // existing constant are left as they were.
        if (variableB == variableC) {
            this.variables.put(variableA, 1.0f);
            this.variables.put(variableD, 1.0f);
            this.variables.put(variableB, -2.0f);
            return this;
        } else if (bias == 0.5f) {
            this.variables.put(variableA, 1.0f);
            this.variables.put(variableB, -1.0f);
            this.variables.put(variableC, -1.0f);
            this.variables.put(variableD, 1.0f);
            // The constant is written only when at least one margin is positive; otherwise it
            // keeps whatever value the row already had.
            if (marginA <= 0 && marginB <= 0) {
                return this;
            }
            // Example: marginA 8, marginB 4 gives constant -8 + 4 = -4.
            this.constant = ((float) (-marginA)) + ((float) marginB);
            return this;
        } else if (bias <= 0.0f) {
            this.variables.put(variableA, -1.0f);
            this.variables.put(variableB, 1.0f);
            this.constant = (float) marginA;
            return this;
        } else if (bias >= 1.0f) {
            this.variables.put(variableC, -1.0f);
            this.variables.put(variableD, 1.0f);
            this.constant = (float) marginB;
            return this;
        } else {
            // Weighted case, e.g. bias 0.25: bias2 0.75 gives 0.75A - 0.75B - 0.25C + 0.25D, and
            // margins 8 and 4 give constant -6 + 1 = -5.
            float bias2 = 1.0f - bias;
            this.variables.put(variableA, 1.0f * bias2);
            this.variables.put(variableB, -1.0f * bias2);
            this.variables.put(variableC, -1.0f * bias);
            this.variables.put(variableD, 1.0f * bias);
            if (marginA <= 0 && marginB <= 0) {
                return this;
            }
            this.constant = (((float) (-marginA)) * bias2) + (((float) marginB) * bias);
            return this;
        }
    }

    @Override
    public SolverVariable getKey() {
        return this.keyVariable;
    }

    public ArrayLinearRow initWithKey(SolverVariable solverVariable, int strength) {
        // Unlike the builders, this sets the key directly and marks the row solved without adding
        // any terms.
        this.keyVariable = solverVariable;
        this.constant = (float) strength;
        this.keyVariable.e = strength;
        this.isSolved = true;
        return this;
    }

    public ArrayLinearRow createRowWithBias(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, float bias) {
        this.variables.put(variableA, -1.0f);
        // Gives -A + (1 - bias)B + bias·C; bias 0.3 gives -A + 0.7B + 0.3C.
        this.variables.put(variableB, 1.0f - bias);
        this.variables.put(variableC, bias);
        return this;
    }

    public ArrayLinearRow createRowWithFraction(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, SolverVariable variableD, float bias) {
        this.variables.put(variableA, -1.0f);
        this.variables.put(variableB, 1.0f);
        this.variables.put(variableC, bias);
        this.variables.put(variableD, -bias);
        return this;
    }

    public ArrayLinearRow createRowDimensionRatio(float targetDimension, float dimensionA, float dimensionB, SolverVariable variableA, SolverVariable leftVariableB, SolverVariable leftVariableC, SolverVariable variableD) {
        this.constant = 0.0f;
        // The constant is reset to zero first, so only the coefficients differ between the four
        // cases below.
        if (dimensionA == 0.0f || targetDimension == dimensionB) {
            this.variables.put(variableA, 1.0f);
            this.variables.put(leftVariableB, -1.0f);
            this.variables.put(variableD, 1.0f);
            this.variables.put(leftVariableC, -1.0f);
        } else if (targetDimension == 0.0f) {
            this.variables.put(variableA, 1.0f);
            this.variables.put(leftVariableB, -1.0f);
        } else if (dimensionB == 0.0f) {
            this.variables.put(leftVariableC, 1.0f);
            this.variables.put(variableD, -1.0f);
        } else {
            // Algebraically equal to targetDimension / dimensionB. For example 200, 100 and 50
            // give (2) / (0.5) = 4, so the row is A - B + 4D - 4C.
            float ratio = (targetDimension / dimensionA) / (dimensionB / dimensionA);
            this.variables.put(variableA, 1.0f);
            this.variables.put(leftVariableB, -1.0f);
            this.variables.put(variableD, ratio);
            this.variables.put(leftVariableC, -ratio);
        }
        return this;
    }

    public ArrayLinearRow setConstantValue(SolverVariable variable, int value) {
        // The constant always ends up non-negative, and the variable's sign carries the direction:
        // -5 gives constant 5 with +1, 5 gives constant 5 with -1, and 0 gives constant 0 with -1.
        if (value < 0) {
            this.constant = (float) (value * -1);
            this.variables.put(variable, 1.0f);
        } else {
            this.constant = (float) value;
            this.variables.put(variable, -1.0f);
        }
        return this;
    }

    public ArrayLinearRow createRowEqualDimension(SolverVariable variableA, SolverVariable variableB, int value) {
        boolean increase = false;
        // A value of 0 leaves the constant untouched and keeps the -A + B orientation.
        if (value == 0) {
        } else if (value < 0) {
            this.constant = (float) (value * -1);
            increase = true;
        } else {
            this.constant = (float) value;
        }
        if (!increase) {
            this.variables.put(variableA, -1.0f);
            this.variables.put(variableB, 1.0f);
        } else {
            this.variables.put(variableA, 1.0f);
            this.variables.put(variableB, -1.0f);
        }
        return this;
    }

    public ArrayLinearRow createRowGreaterThan(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, int value) {
        boolean negative = false;
        // Same sign handling as createRowEqualDimension: a negative value becomes a positive
        // constant and flips every coefficient; 0 leaves the constant as it was.
        if (value != 0) {
            if (value < 0) {
                this.constant = (float) (value * -1);
                negative = true;
            } else {
                this.constant = (float) value;
            }
        }
        if (!negative) {
            this.variables.put(variableA, -1.0f);
            this.variables.put(variableB, 1.0f);
            this.variables.put(variableC, 1.0f);
        } else {
            this.variables.put(variableA, 1.0f);
            this.variables.put(variableB, -1.0f);
            this.variables.put(variableC, -1.0f);
        }
        return this;
    }

    public ArrayLinearRow createRowLowerThan(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, int value) {
        boolean negative = false;
        // Matches createRowGreaterThan except that variableC takes the opposite sign in each
        // orientation.
        if (value != 0) {
            if (value < 0) {
                this.constant = (float) (value * -1);
                negative = true;
            } else {
                this.constant = (float) value;
            }
        }
        if (!negative) {
            this.variables.put(variableA, -1.0f);
            this.variables.put(variableB, 1.0f);
            this.variables.put(variableC, -1.0f);
        } else {
            this.variables.put(variableA, 1.0f);
            this.variables.put(variableB, -1.0f);
            this.variables.put(variableC, 1.0f);
        }
        return this;
    }

    public ArrayLinearRow createRowCentered(SolverVariable variableA, SolverVariable otherVariableA, SolverVariable variableB, SolverVariable otherVariableB, float b) {
        // Gives 0.5(B + otherB) - 0.5(A + otherA) with constant -b, comparing the two midpoints
        // offset by b.
        this.variables.put(variableB, 0.5f);
        this.variables.put(otherVariableB, 0.5f);
        this.variables.put(variableA, -0.5f);
        this.variables.put(otherVariableA, -0.5f);
        this.constant = -b;
        return this;
    }

    public void makeConstantPositive() {
        // Negating the constant together with inverting the terms keeps the same equation, just
        // with a non-negative constant.
        if (this.constant < 0.0f) {
            this.constant *= -1.0f;
            this.variables.invert();
        }
    }

    public boolean isPivotSatisfied() {
        // Needs a key. An UNRESTRICTED key passes with any constant; any other key type passes
        // only when the constant is not below zero.
        return this.keyVariable != null && (this.keyVariable.g == SolverVariable.Type.UNRESTRICTED || !(this.constant < 0.0f));
    }

    public boolean hasVariable(SolverVariable v) {
        return this.variables.containsKey(v);
    }

    public boolean isEmptyRow() {
        return this.keyVariable == null && this.constant == 0.0f && this.variables.currentSize == 0;
    }

    @Override
    public String toString() {
        return buildDescription();
    }

    public SolverVariable pickPivotExcluding(SolverVariable exclude) {
        return this.variables.getPivotCandidate(null, exclude);
    }

    public void pivot(SolverVariable v) {
        // Moves the old key into the terms with coefficient -1, turning key = c + terms into 0 = c
        // + terms - key before solving for v.
        if (this.keyVariable != null) {
            this.variables.put(this.keyVariable, -1.0f);
            this.keyVariable = null;
        }
        // Negating v's removed coefficient and dividing by it isolates v. Example: 0 = 4 + 2x - y
        // pivoted on x gives amount -2 and constant 4 / -2 = -2, matching x = -2 + 0.5y.
        float amount = this.variables.remove(v, true) * -1.0f;
        this.keyVariable = v;
        if (amount != 1.0f) {
            this.constant /= amount;
            this.variables.divideByAmount(amount);
        }
    }

    /**
     * Unlike clear, this also resets isSolved.
     */
    public void reset() {
        this.keyVariable = null;
        this.variables.clear();
        this.constant = 0.0f;
        this.isSolved = false;
    }

    public String buildDescription() {
        String description = "";
        if (this.keyVariable == null) {
            description = (description + "0") + " = ";
        } else {
            description = (description + this.keyVariable) + " = ";
        }
        boolean addedVariable = false;
        // A zero constant is omitted, and the first printed term then takes a bare "- " prefix
        // instead of " - ".
        if (this.constant != 0.0f) {
            description += this.constant;
            addedVariable = true;
        }
        int count = this.variables.currentSize;
        // Null slots and zero coefficients are skipped. Example: key x, constant 3, terms 2y and
        // -z print as "x = 3.0 + 2.0 y - z"; a coefficient of exactly 1 is printed without a
        // number.
        for (int i = 0; i < count; i++) {
            SolverVariable variable = this.variables.getVariable(i);
            if (variable != null) {
                float amount = this.variables.getVariableValue(i);
                if (amount != 0.0f) {
                    String name = variable.toString();
                    if (!addedVariable) {
                        if (amount < 0.0f) {
                            description = description + "- ";
                            amount *= -1.0f;
                        }
                    } else if (amount > 0.0f) {
                        description = description + " + ";
                    } else {
                        description = description + " - ";
                        amount *= -1.0f;
                    }
                    if (amount == 1.0f) {
                        description = description + name;
                    } else {
                        description = description + amount + " " + name;
                    }
                    addedVariable = true;
                }
            }
        }
        // When neither a constant nor a term was printed, "0.0" completes the right side, e.g. "x
        // = 0.0".
        return !addedVariable ? description + "0.0" : description;
    }
}
