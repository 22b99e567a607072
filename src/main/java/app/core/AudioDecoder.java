package app.core;

import com.qualcomm.qti.libraries.assistant.codec.FrameInfo;

/**
 * A decoder of the voice audio frames an earbud streams.
 */
public interface AudioDecoder {
    void open();

    void reset();

    void close();

    byte[] decode(byte[] data);

    boolean updateParams(byte[] cfg);

    int getFrameSize();

    int getCodecType();

    void checkFrame(byte[] data, FrameInfo frameInfo);
}
