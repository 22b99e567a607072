/*
 * Writes raw PCM audio into a WAV file. The first sendData opens the file and writes a 44-byte
 * header with the current data length. Each later call appends bytes and adds to a running count,
 * and close rewrites the header with the final count. With normalization on, sendData also tracks
 * the largest absolute 16-bit sample, and close rescales the samples in place when that peak is
 * quiet. sendData and close are synchronized and share the stream, the count and the peak; after
 * close, any further data is dropped.
 */
package com.torsazo.tichome.media;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.core.Checks;
import app.core.Logger;

public class WavMaker {

    /**
     * Defaults give 16 kHz mono 16-bit audio; filePath has no default, and the Params constructor
     * passes it to Checks.notNull.
     */
    public static class Params {
        // 通道个数
        public int channelCount = 1;
        // 采样率
        public int sampleRate = 16000;
        // 每个样本的位数目前支持 16 bit Per Sample
        public int bitPerSample = 16;
        // 文件路径
        public String filePath;
        // 是否开启归一化参数，当前仅支持 bitPerSample 为 16
        // 并仅支持单通道 channelCount == 1
        public boolean enableNormalization = false;
    }

    private static final String TAG = "WavMaker";
    private final String mFilePath;
    private final boolean mEnableNormalization;
    /**
     * Counts the audio bytes written after the header; close writes this count into the header as
     * the data size.
     */
    private int mContentBytes;
    private FileOutputStream mFileOutputStream;
    private final int mChannelCount;
    private final int mSampleRate;
    private final int mBitPerSample;
    private boolean mIsClosed;
    /**
     * Tracks the largest absolute sample so far, from 0 to 32768, and is updated only when
     * normalization is on.
     */
    private int mMaxData = 0;


    /**
     * use Params instead
     */
    @Deprecated
    public WavMaker(String filePath, int channelCount, int sampleRate) {
        this(filePath, channelCount, sampleRate, 16);
    }

    /**
     * use Params instead
     */
    @Deprecated
    public WavMaker(String filePath, int channelCount, int sampleRate, int bitPerSample) {
        // This constructor always leaves normalization off and does not run checkIsSupport.
        mFilePath = filePath;
        mChannelCount = channelCount;
        mSampleRate = sampleRate;
        mBitPerSample = bitPerSample;
        mEnableNormalization = false;
    }

    public WavMaker(Params params) {
        mFilePath = params.filePath;
        Checks.notNull(mFilePath);

        mChannelCount = params.channelCount;
        mBitPerSample = params.bitPerSample;
        mSampleRate = params.sampleRate;
        mEnableNormalization = params.enableNormalization;
        // Runs before any file is touched, because trackMaxFrame and amplify decode each sample as
        // one mono 16-bit little-endian value.
        checkIsSupport();
    }

    private void checkIsSupport() {
        if (mEnableNormalization) {
            if (mChannelCount != 1 || mBitPerSample != 16) {
                throw new IllegalArgumentException("this channel count or bit per sample is not support");
            }
        }
    }

    private void initOutputStream() throws IOException {
        // Opening the stream truncates any existing file at the path; the header written next
        // carries a data size of 0 until close patches it.
        mFileOutputStream = new FileOutputStream(mFilePath);
        mFileOutputStream.write(writeWavHeader(mChannelCount, mSampleRate, mContentBytes));
    }

    public synchronized void close() {
        if (mIsClosed) {
            return;
        }
        // Setting the flag first makes a second close, and any later sendData, do nothing, even if
        // this close fails.
        mIsClosed = true;
        try {
            if (mFileOutputStream != null) {
                // The stream is closed before the header rewrite, so all appended data is on disk
                // first; if no data was ever sent, no file exists and the rewrite is skipped.
                mFileOutputStream.close();
                updateWavFileHeader();
            }
            // Runs after the header is final; amplify skips those 44 bytes and edits only samples.
            if (mEnableNormalization) {
                normalizeFileData();
            }
        } catch (IOException e) {
            // The error is logged and not rethrown, so the caller is not told that close failed.
            Logger.e(TAG, "close file failed", e);
        }
    }

    /**
     * 注意这里只支持 bitPerSample = 16
     * 其他值会导致内容完全不对，需要根据bitPerSample 修改丢弃一位
     */
    public synchronized void sendData(final byte[] bytes) {
        if (mIsClosed) {
            Logger.d(TAG, "has closed return");
            return;
        }
        try {
            // The file is created on the first data rather than in the constructor.
            if (mFileOutputStream == null) {
                initOutputStream();
            }
            mFileOutputStream.write(bytes);
        } catch (IOException e) {
            Logger.e(TAG, "write data to disk failed " , e);
            // When the write fails, neither the peak nor the byte count is updated for this chunk.
            return;
        }
        if (mEnableNormalization) {
            try {
                // An odd-length chunk is still written and counted; only its peak tracking is
                // skipped.
                trackMaxFrame(bytes);
            } catch (IOException e) {
                Logger.e(TAG, "Normalization failed ", e);
            }
        }
        mContentBytes += bytes.length;
    }

    private void trackMaxFrame(byte[] bytes) throws IOException {
        // samples must come in whole 16-bit pairs
        if (bytes.length % 2 != 0) {
            throw new IOException("The bytes length is not right");
        }
        // 16-bit little-endian samples, single channel
        for (int i = 0; i < bytes.length; i += 2) {
            // Example: bytes 0x34, 0x12 give 0x1234 = 4660; bytes 0x00, 0x80 give -32768, whose
            // absolute value as an int is 32768.
            short value = (short)(bytes[i] & 0xff | ((bytes[i + 1] << 8) & 0xff00));
            int currentMax = Math.abs(value);
            if (mMaxData < currentMax) {
                mMaxData = currentMax;
            }
        }
    }

    private void normalizeFileData() throws IOException {
        // Zero means no samples or pure silence, where the gain ratio would be unbounded.
        if (mMaxData <= 0) {
            Logger.w(TAG, "No found max, %d", mMaxData);
            return;
        }
        // The gain is full scale over the peak: a peak of 8000 gives 32767/8000 ≈ 4.10, so the
        // file is amplified; a peak of 20000 gives ≈ 1.64, so the file is left unchanged.
        final float normalizationPresent = (float)Short.MAX_VALUE / mMaxData;
        if (normalizationPresent > 2) {
            amplify(normalizationPresent);
        }
    }

    private void amplify(float present) throws IOException {
        Logger.d(TAG, "amplify " + present);
        RandomAccessFile randomAccessFile = new RandomAccessFile(mFilePath, "rw");
        // The buffer size is even, so a full read holds whole 16-bit samples.
        byte[] bytes = new byte[256];
        try {
            // Skipped header
            randomAccessFile.skipBytes(44);
            while (true) {
                int read = randomAccessFile.read(bytes);
                if (read <= 0) {
                    break;
                }
                // Each little-endian sample is scaled and rounded, then clamped to -32767..32767;
                // for example, 1000 × 4.0959 rounds to 4096.
                for (int i = 0;i < read; i += 2) {
                    short value = (short)(bytes[i] & 0xff | ((bytes[i + 1] << 8) & 0xff00));
                    int enlarged = Math.round(value * present);
                    if (enlarged > Short.MAX_VALUE) {
                        enlarged = Short.MAX_VALUE;
                        Logger.d(TAG, "Oops, why higher than max");
                    } else if (enlarged < Short.MIN_VALUE + 1) {
                        Logger.d(TAG, "Oops, why lower than min");
                        enlarged = Short.MIN_VALUE + 1;
                    }
                    // Writes the sample back little-endian, high byte at i+1; each cast keeps the
                    // low 8 bits.
                    bytes[i + 1] = (byte) (enlarged >> 8);
                    bytes[i] = (byte)enlarged;
                }
                // Stepping back by the bytes just read overwrites that same region and leaves the
                // pointer where the next read begins.
                randomAccessFile.seek(randomAccessFile.getFilePointer() - read);
                randomAccessFile.write(bytes, 0, read);
            }
        } finally {
            randomAccessFile.close();
        }
        Logger.d(TAG, "amplify finished");
    }

    private void updateWavFileHeader() throws IOException {
        // Rebuilds the header from the final count; mode "rws" makes the write reach storage
        // synchronously, and writing at offset 0 replaces only the first 44 bytes.
        byte[] header = writeWavHeader(mChannelCount, mSampleRate, mContentBytes);
        RandomAccessFile randomAccessFile = new RandomAccessFile(mFilePath, "rws");
        try {
            randomAccessFile.write(header);
        } finally {
            randomAccessFile.close();
        }
    }

    private byte[] writeWavHeader(int channel, int rate, int totalBytes) {
        Logger.d(TAG, "writeWavHeader() called with: " +
                "channel = [" + channel + "], rate = [" + rate + "], totalBytes = [" + totalBytes + "]");
        // header always assumes 2 bytes per sample
        int bytesPerSec = rate * 2 * channel;
        // Example: 16000 Hz mono gives 32000 bytes per second, and the block align written below
        // is 32000 / 16000 = 2.
        byte[] header = new byte[44];
        //RIFF
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // 从文件只是到末尾的长度
        int remainLength = totalBytes + 36;

        // Multi-byte fields are stored lowest byte first; for example, 32000 data bytes give a
        // RIFF size of 32036, the data plus the 36 header bytes after this field.
        header[4] = (byte) (remainLength & 0xff);
        header[5] = (byte) ((remainLength >> 8) & 0xff);
        header[6] = (byte) ((remainLength >> 16) & 0xff);
        header[7] = (byte) ((remainLength >> 24) & 0xff);

        //WAVE
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        //fmt
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        //一个chunk大小
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // 1为PCM
        header[20] = 1;
        header[21] = 0;

        // 声道
        header[22] = (byte) channel;
        header[23] = 0;

        //采样率
        header[24] = (byte) (rate & 0xff);
        header[25] = (byte) ((rate >> 8) & 0xff);
        header[26] = (byte) ((rate >> 16) & 0xff);
        header[27] = (byte) ((rate >> 24) & 0xff);

        //每秒字节数
        header[28] = (byte) (bytesPerSec & 0xff);
        header[29] = (byte) ((bytesPerSec >> 8) & 0xff);
        header[30] = (byte) ((bytesPerSec >> 16) & 0xff);
        header[31] = (byte) ((bytesPerSec >> 24) & 0xff);

        //每个采样所占字节数
        header[32] = (byte) (bytesPerSec / rate);
        header[33] = 0;
        // 采样位
        header[34] = (byte) mBitPerSample;
        header[35] = 0;
        //
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // 写入总字节数
        header[40] = (byte) (totalBytes & 0xff);
        header[41] = (byte) ((totalBytes >> 8) & 0xff);
        header[42] = (byte) ((totalBytes >> 16) & 0xff);
        header[43] = (byte) ((totalBytes >> 24) & 0xff);
        return header;
    }
}
