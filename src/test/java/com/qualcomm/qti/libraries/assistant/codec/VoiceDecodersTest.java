/*
 * Checks SbcDecoder and G7221cDecoder through checkFrame, which fills a FrameInfo passed in by the
 * caller. The same bytes given twice mark the second frame as duplicated, and for G.722.1C the
 * frame index read from the header tells how many frames were lost before it.
 */
package com.qualcomm.qti.libraries.assistant.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frame checks of the earbud voice decoders: repeated frames and lost frames. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDecodersTest {

    @Test
    public void sbcFlagsARepeatedFrame() {
        SbcDecoder sbc = new SbcDecoder();
        FrameInfo info = new FrameInfo();
        // The first frame has nothing before it, so it is not flagged.
        sbc.checkFrame(new byte[]{1, 2, 3}, info);
        assertFalse(info.duplicated);
        sbc.checkFrame(new byte[]{1, 2, 3}, info);
        assertTrue(info.duplicated);
        assertEquals(64, sbc.getFrameSize());
    }

    @Test
    public void g7221cCountsFramesLostBeforeTheIndexInTheHeader() {
        G7221cDecoder decoder = new G7221cDecoder();
        FrameInfo info = new FrameInfo();
        // getFrameIndex reads index 5 from these header bytes; with no earlier frame seen,
        // checkFrame counts 4 frames lost before it, and the same frame again is then a duplicate.
        byte[] frame = {0, 0, 0x01, (byte) 0x40};
        assertEquals(5, G7221cDecoder.getFrameIndex(frame));
        decoder.checkFrame(frame, info);
        assertEquals(4, info.lossCount);
        decoder.checkFrame(frame, info);
        assertTrue(info.duplicated);
    }
}
