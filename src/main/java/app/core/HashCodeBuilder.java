/*
 * Accumulates a hash code from a sequence of values in call order. total starts at 17, and each
 * append multiplies it by 37 and adds the value's int form. Arrays are folded element by element
 * through the scalar appends, and appendObject dispatches on array type so nested arrays are
 * hashed by content. Equal sequences of appends give equal results, and int overflow wraps
 * silently.
 */
package app.core;

public class HashCodeBuilder {
    public int total = 0;
    public final int multiplier;

    public HashCodeBuilder() {
        multiplier = 37;
        total = 17;
    }

    public int getHashCode() {
        return total;
    }

    public HashCodeBuilder appendBoolean(boolean value) {
        // True adds 0 and false adds 1, so on a new builder true gives 17*37+0 = 629 and false
        // gives 630.
        total = total * multiplier + (value ? 0 : 1);
        return this;
    }

    public HashCodeBuilder appendBooleanArray(boolean[] values) {
        if (values == null) {
            // A null array only multiplies, while an empty array leaves total unchanged, so on a
            // new builder null gives 629 and an empty array gives 17.
            total = total * multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                appendBoolean(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendByte(byte value) {
        total = total * multiplier + ((int) value);
        return this;
    }

    public HashCodeBuilder appendByteArray(byte[] values) {
        if (values == null) {
            total = total * multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                appendByte(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendChar(char value) {
        total = total * multiplier + ((int) value);
        return this;
    }

    public HashCodeBuilder appendCharArray(char[] values) {
        if (values == null) {
            total = total * multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                appendChar(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendDouble(double value) {
        // Doubles are hashed through their raw long bits, so 0.0 and -0.0 hash differently while
        // doubleToLongBits maps every NaN to the same bits.
        return this.appendLong(Double.doubleToLongBits(value));
    }

    public HashCodeBuilder appendDoubleArray(double[] values) {
        if (values == null) {
            total = total * multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                appendDouble(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendFloat(float value) {
        // floatToIntBits likewise maps every NaN to one value and keeps 0.0f and -0.0f apart.
        total = total * multiplier + Float.floatToIntBits(value);
        return this;
    }

    public HashCodeBuilder appendFloatArray(float[] values) {
        if (values == null) {
            total = total * multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                appendFloat(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendInt(int value) {
        // On a new builder, appendInt(5) gives 17*37+5 = 634.
        total = total * multiplier + value;
        return this;
    }

    public HashCodeBuilder appendIntArray(int[] values) {
        if (values == null) {
            total = total * multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                appendInt(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendLong(long value) {
        // Folds the high 32 bits into the low 32 bits with XOR, and >> sign-extends. So -1L adds
        // -1 ^ -1 = 0, and 1L<<32 becomes 0x100000001, which casts to 1, giving 17*37+1 = 630.
        total = total * multiplier + (int) (value ^ (value >> 32));
        return this;
    }

    public HashCodeBuilder appendLongArray(long[] values) {
        if (values == null) {
            total = total * multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                appendLong(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendObject(Object object) {
        if (object == null) {
            total = total * multiplier;
        } else {
            if (object.getClass().isArray()) {
                // 'Switch' on type of array, to dispatch to the correct handler
                // This handles multi dimensional arrays
                if (object instanceof long[]) {
                    appendLongArray((long[]) object);
                } else if (object instanceof int[]) {
                    appendIntArray((int[]) object);
                } else if (object instanceof short[]) {
                    appendShortArray((short[]) object);
                } else if (object instanceof char[]) {
                    appendCharArray((char[]) object);
                } else if (object instanceof byte[]) {
                    appendByteArray((byte[]) object);
                } else if (object instanceof double[]) {
                    appendDoubleArray((double[]) object);
                } else if (object instanceof float[]) {
                    appendFloatArray((float[]) object);
                } else if (object instanceof boolean[]) {
                    appendBooleanArray((boolean[]) object);
                } else {
                    // Any remaining array is an Object array, including arrays of arrays, whose
                    // elements come back through appendObject one by one.
                    appendObjectArray((Object[]) object);
                }
            } else {
                // Non-array values use their own hashCode, so the result is only as consistent as
                // that object's hashCode.
                total = total * multiplier + object.hashCode();
            }
        }
        return this;
    }

    public HashCodeBuilder appendObjectArray(Object[] values) {
        if(values == null) {
            total = total * multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                appendObject(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendShort(short value) {
        total = total * multiplier + (int) value;
        return this;
    }

    public HashCodeBuilder appendShortArray(short[] values) {
        if (values == null) {
            total = total * multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                appendShort(values[i]);
            }
        }
        return this;
    }

    @Override
    public int hashCode() {
        // Returns the accumulated total, so the builder's own hash changes after each append.
        return this.getHashCode();
    }
}
