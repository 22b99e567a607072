/*
 * Pair of scores that must each lie between 0 and 10 inclusive; count goes to IndexedBase.
 */
package app.core;

import com.google.zxing.FormatException;

public final class ScorePair extends IndexedBase {

    public final int first;
    public final int second;

    public ScorePair(int count, int i, int i2) throws FormatException {
        super(count);
        // For example, (3, 10) is accepted and isSecondFull is true, while (3, 11) throws
        // FormatException.
        if (i < 0 || i > 10 || i2 < 0 || i2 > 10) {
            throw FormatException.getFormatInstance();
        }
        this.first = i;
        this.second = i2;
    }

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }

    public boolean isFirstFull() {
        return this.first == 10;
    }

    public boolean isSecondFull() {
        return this.second == 10;
    }
}
