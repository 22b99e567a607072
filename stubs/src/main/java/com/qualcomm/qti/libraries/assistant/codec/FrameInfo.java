// Stand-in for the Qualcomm voice-assistant library's FrameInfo (not on Maven Central): only the members the decoders use.
package com.qualcomm.qti.libraries.assistant.codec;

/** What the last frame check found: a repeated frame, or how many frames were lost before it. */
public class FrameInfo {
    public boolean duplicated;
    public int lossCount;

    public void reset() {
        duplicated = false;
        lossCount = 0;
    }
}
