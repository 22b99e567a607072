/*
 * Holds a start time, an end time and an integer state, with value equality and hashing over all
 * three fields.
 */
package app.core;

public class RunningState {

    /** Start time in UTC */
    public long   startUtc = 0;

    /** End time in UTC */
    public long   endUtc = 0;

    public int    state = 1;

    /**
     * Returns end minus start, so it is 0 for the defaults and negative when the end is earlier,
     * e.g. start 5000 and end 3000 give -2000.
     */
    public long getDuration () {
        return endUtc - startUtc;
    }

    public long getEndUtc () {
        return endUtc;
    }

    public long getStartUtc () {
        return startUtc;
    }

    public int getState () {
        return state;
    }

    public void setEndUtc (long endUtc) {
        this.endUtc = endUtc;
    }

    @Override
    public boolean equals (Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // An exact class match is required, so a subclass instance never equals a RunningState.
        if (RunningState.class != obj.getClass ()) return false;
        RunningState other = (RunningState)obj;
        if (endUtc != other.endUtc) return false;
        if (startUtc != other.startUtc) return false;
        if (state != other.state) return false;
        return true;
    }

    public void setStartUtc (long startUtc) {
        this.startUtc = startUtc;
    }

    public void setState (int state) {
        this.state = state;
    }

    @Override
    public int hashCode () {
        // Hashes the same three fields that equals compares, folding each long's high and low 32
        // bits together with XOR, so equal objects get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + (int)(endUtc ^ (endUtc >>> 32));
        result = prime * result + (int)(startUtc ^ (startUtc >>> 32));
        result = prime * result + state;
        return result;
    }

    @Override
    public String toString () {
        return "RunningState [startUTC=" + startUtc + ", endUTC=" + endUtc + ", state=" + state + "]";
    }
}
