// Stand-in for the native Speex codec and resampler (libspeex behind speexJNI), which can't be had
// here: the "codec" passes 16-bit PCM through unchanged, frame by frame, and the resampler keeps
// every other sample (16 kHz to 8 kHz).
package com.torsazo.speech.stub;

import com.torsazo.be.speech.speex.jni.SpeexResampler;
import com.torsazo.be.speech.speex.jni.SpeexWrapper;
import com.torsazo.be.speech.speex.jni.speexJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(speexJNI.class)
public class ShadowSpeexJNI {
    static final AtomicLong handles = new AtomicLong(1);
    /** handle -> samples per frame (320 wide band, 160 narrow band). */
    static final Map<Long, Integer> frameSamples = new ConcurrentHashMap<>();

    @Implementation
    protected static long new_SpeexWrapper(int bandMode, int compressionLevel, int config) {
        long handle = handles.getAndIncrement();
        frameSamples.put(handle, bandMode == 1 ? 320 : 160);
        return handle;
    }

    @Implementation
    protected static int SpeexWrapper_GetInputFrameSize(long handle, SpeexWrapper self) {
        return frameSamples.get(handle);
    }

    /** One pass-through frame: two bytes per sample. */
    @Implementation
    protected static int SpeexWrapper_GetOutputFrameSize(long handle, SpeexWrapper self) {
        return frameSamples.get(handle) * 2;
    }

    /** Copies the frame that starts at sample sampleOffset of in. */
    @Implementation
    protected static int SpeexWrapper_Encode__SWIG_1(long handle, SpeexWrapper self, byte[] in, byte[] out,
                                                     int sampleOffset, int outSize) {
        int length = Math.min(outSize, in.length - sampleOffset * 2);
        System.arraycopy(in, sampleOffset * 2, out, 0, length);
        return length;
    }

    @Implementation
    protected static int SpeexWrapper_Decode(long handle, SpeexWrapper self, byte[] in, int size, short[] out) {
        for (int i = 0; i < Math.min(out.length, size / 2); i++) {
            out[i] = (short) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8));
        }
        return 0;
    }

    @Implementation
    protected static void delete_SpeexWrapper(long handle) {
        frameSamples.remove(handle);
    }

    @Implementation
    protected static long new_SpeexResampler(int channelCount, int quality) {
        return handles.getAndIncrement();
    }

    @Implementation
    protected static int SpeexResampler_Resample__SWIG_1(long handle, SpeexResampler self, byte[] in, int inLength,
                                                         byte[] out, int outOffset, int outLength) {
        int samples = Math.min(inLength / 4, (outLength - outOffset) / 2);
        for (int i = 0; i < samples; i++) {
            out[outOffset + 2 * i] = in[4 * i];
            out[outOffset + 2 * i + 1] = in[4 * i + 1];
        }
        return samples;
    }
}
