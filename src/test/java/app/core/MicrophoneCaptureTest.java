/*
 * Replaces Robolectric's AudioRecord input with a constant tone. The tests check that
 * BufferedMicrophoneStream reports a volume per block, keeps handing out queued blocks after close
 * until it ends, and returns its single instance from create. They also check
 * SnrEndPointerStream's frame sizes near the end of its input, and that HotwordManager reuses one
 * session until that session is closed.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** Microphone capture: the shared buffered microphone and the hotword's reusable session. */
@RunWith(RobolectricTestRunner.class)
public class MicrophoneCaptureTest {

    /** A steady tone of amplitude 1000 (16-bit little endian). */
    static class Tone implements ShadowAudioRecord.AudioRecordSource {
        @Override
        public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
            // Writes whole 16-bit samples only; with an odd size the last byte is left unwritten
            // but is still counted as read.
            for (int i = 0; i + 1 < size; i += 2) {
                audioData[offset + i] = (byte) 0xe8;
                audioData[offset + i + 1] = 0x03;
            }
            return size;
        }

        @Override
        public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
            // Short-array and direct-buffer reads report success without writing any data.
            return size;
        }

        @Override
        public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
            return size;
        }
    }

    @After
    public void tearDown() {
        // Removes the tone so later tests get Robolectric's default source.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void bufferedMicrophoneQueuesAudioWithItsVolumeAndCanBeReopened() throws Exception {
        ShadowAudioRecord.setSource(new Tone());
        final AtomicInteger loudBlocks = new AtomicInteger();
        BufferedMicrophoneStream mic = BufferedMicrophoneStream.create(volume -> {
            // Counts blocks whose reported volume is 60, the level expected for this tone.
            if (volume > 59 && volume < 61) {
                loudBlocks.incrementAndGet();
            }
        });
        byte[] block = new byte[640];
        assertEquals(640, SnrEndPointerStream.readFully(mic, block, 0, block.length));
        // Reassembles the first little-endian sample: 0xe8 | (0x03 << 8) = 232 + 768 = 1000.
        assertEquals(1000, (block[0] & 0xff) | (block[1] << 8));
        assertTrue(loudBlocks.get() > 0);
        mic.close();
        int queued = 0;
        // After close, reads return the blocks still queued and then -1; the count guard fails the
        // test if more than 300 blocks arrive.
        while (mic.read(block, 0, block.length) != -1) {
            assertTrue("closing ends the stream after the queued blocks", ++queued <= 300);
        }

        // create returns the same stream object here, even after close, and the static instance is
        // then closed.
        assertSame(mic, BufferedMicrophoneStream.create(null));
        BufferedMicrophoneStream.instance.close();
    }

    @Test
    public void endpointerPassesTheLastShortFrameBeforeTheEnd() throws Exception {
        SnrEndPointerStream stream = new SnrEndPointerStream(
                new DataInputSource(new java.io.ByteArrayInputStream(new byte[1000])), null, 60, 1000);
        byte[] frame = new byte[640];
        assertEquals(640, stream.read(frame, 0, frame.length));
        // The source holds 1000 bytes, so after a 640-byte frame the last, short frame is 1000 -
        // 640 = 360 bytes, followed by -1.
        assertEquals(360, stream.read(frame, 0, frame.length));
        assertEquals(-1, stream.read(frame, 0, frame.length));
    }

    @Test
    public void hotwordSourceReusesItsSessionUntilItIsClosed() throws Exception {
        ShadowAudioRecord.setSource(new Tone());
        HotwordManager hotword = (HotwordManager) HotwordSourceFactory.createSource("HOTWORD_AP");
        AudioSource first = hotword.getInputStream();
        // While a session is open, every call returns that same session.
        assertSame(first, hotword.getInputStream());
        first.close();
        AudioSource second = hotword.getInputStream();
        // Closing the session makes the next call build a new one.
        assertNotSame(first, second);
        // The new session reads through ClosableInputStream and BufferedMicrophoneStream down to a
        // real AudioRecord.
        assertEquals(AudioRecord.class, ((BufferedMicrophoneStream) ((ClosableInputStream) second).delegate).inputStream.record.getClass());
        second.close();
    }
}
