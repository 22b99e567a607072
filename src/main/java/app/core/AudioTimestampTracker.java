/*
 * Tracks how far an AudioTrack has played by polling its timestamps through a five-state machine
 * kept in state. updateState drives it: it fetches a new timestamp only once at least sampleRate
 * has passed since the last fetch. It then changes state by whether the fetch succeeded and how
 * the frame total compares with referencePositionUs. setState both records the state and sets the
 * polling interval for it, so every transition also changes how often updateState fetches.
 * TimestampWrapper owns the AudioTimestamp and turns the track's wrapping frame counter into a
 * growing total.
 */
package app.core;

import android.annotation.TargetApi;
import android.media.AudioTimestamp;
import android.media.AudioTrack;

public final class AudioTimestampTracker {

    public static final long MAX_LATENCY_US = 5 * 1000L;

    private static final long FORCE_RESET_WORKAROUND_TIMESTAMP_MS = 500;

    /**
     * Null when the SDK is below KitKat, and every reader checks it and falls back to a fixed
     * value.
     */
    public final TimestampWrapper timestampHelper;

    public int state;
    public long referencePositionUs;
    public long sampleRate;
    public long lastTimestampSampleTimeUs;

    public long initialTimeS;

    public AudioTimestampTracker(AudioTrack audioTrack) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            timestampHelper = new TimestampWrapper(audioTrack);
            reset();
        } else {
            timestampHelper = null;

            // Without timestamp support the tracker stays in state 3, because reset() does nothing
            // while the helper is null.
            setState(3);
        }
    }

    public void resetIfStopped() {
        if (state == 4) {
            reset();
        }
    }

    public long getPlaybackPosition() {
        return timestampHelper != null ? timestampHelper.getFramePosition() : -1;
    }

    public long getPlaybackTime() {
        return timestampHelper != null ?
                timestampHelper.getTimeUs() : -9223372036854775807L;
    }

    public boolean isPlaying() {
        return state == 1 || state == 2;
    }

    public boolean isPaused() {
        return state == 2;
    }

    public boolean updateState(long systemNs) {
        if (timestampHelper != null) {
            long sampleTimeUs = systemNs;
            // Throttles fetches. With the interval at 5000, a call at 12000 after a fetch at 8000
            // is skipped, while a call at 13000 fetches and moves the mark to 13000.
            if (sampleTimeUs - lastTimestampSampleTimeUs >= sampleRate) {
                lastTimestampSampleTimeUs = sampleTimeUs;
                boolean updated = timestampHelper.fetchTimestamp();
                switch (state) {
                    case 2:
                        if (!updated) {
                            reset();
                        }
                        break;
                    case 1:
                        if (updated) {
                            // State 1 moves on only once the frame total passes the position
                            // captured when state 0 first got a timestamp. A failed fetch here
                            // restarts from state 0.
                            if (timestampHelper.getFramePosition() > referencePositionUs) {
                                setState(2);
                            }
                        } else {
                            reset();
                        }
                        break;
                    case 0:
                        if (updated) {
                            // A timestamp taken before the reset moment is ignored and the state
                            // stays 0. The mark set above still delays the next try by the
                            // interval.
                            if (timestampHelper.getTimeUs() < initialTimeS) {

                                return false;
                            }
                            referencePositionUs = timestampHelper.getFramePosition();
                            setState(1);
                        } else if (systemNs - initialTimeS > FORCE_RESET_WORKAROUND_TIMESTAMP_MS * 1000) {
                            setState(3);
                        }
                        break;
                    case 3:
                        if (updated) {
                            reset();
                        }
                        break;
                    case 4:
                        break;
                    default:
                        throw new IllegalStateException();
                }
                return updated;
            }
        }
        return false;
    }

    public void stop() {
        setState(4);
    }

    public void reset() {
        if (timestampHelper != null) {
            setState(0);
        }
    }

    public final void setState(int state) {
        this.state = state;
        switch (state) {
            case 0:
                lastTimestampSampleTimeUs = 0;
                referencePositionUs = -1;
                initialTimeS = System.nanoTime() / 1000;

                sampleRate = MAX_LATENCY_US;
                break;
            case 1:

                sampleRate = MAX_LATENCY_US;
                break;
            case 2:
            case 3:
                sampleRate = 10_000_000L;
                break;
            case 4:

                sampleRate = 500_000L;
                break;
            default:
                throw new IllegalStateException();
        }
    }

    @TargetApi(19)
    public static final class TimestampWrapper {

        public final AudioTrack track;
        public final AudioTimestamp timestamp;

        public long lastFramePosition;

        public long wrapCount;

        public long accumulatedFrames;

        public TimestampWrapper(AudioTrack track) {
            this.track = track;
            timestamp = new AudioTimestamp();
        }

        public long getFramePosition() {
            return accumulatedFrames;
        }

        public long getTimeUs() {
            return timestamp.nanoTime / 1000;
        }

        public boolean fetchTimestamp() {
            boolean found = track.getTimestamp(timestamp);
            if (found) {
                long position = timestamp.framePosition;
                // The position can drop when the counter wraps past 32 bits. A drop counts one
                // wrap, so a last value of 4294967000 followed by 200 gives wrapCount 1 and a
                // total of 200 + 4294967296 = 4294967496.
                if (lastFramePosition > position) {
                    wrapCount++;
                }
                lastFramePosition = position;
                accumulatedFrames = position + (wrapCount << 32);
            }
            return found;
        }

    }

}
