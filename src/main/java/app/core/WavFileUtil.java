/*
 * Turns a WAV file into a list of loudness values. It reads and logs the header fields, then reads
 * the rest of the stream in chunks of about one three-hundredth of the file size. Each chunk
 * becomes 10·log10 of its sum of squared samples divided by the byte count. readWavVolumes opens
 * and closes the file and returns null on failure, while readSamples leaves closing the stream to
 * its caller.
 */
package app.core;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WavFileUtil {

    public static List<Integer> readSamples(FileInputStream fis) throws IOException {

        List<Integer> volumeList = new ArrayList<Integer>();

        long fileSize = fis.getChannel().size();

        // Reading the header first advances the stream, so the chunk loop starts right after the
        // data chunk size.
        readWavHeader(fis);

        Log.d("MainActivity", "  long size===" + fileSize);

        // This gives about 300 chunks per file. For example, a 60,000-byte file gives 200-byte
        // buffers, and the floor of 2 keeps at least one 16-bit sample per read.
        int bufferSize = (int) Math.max(fileSize / 300, 2);
        byte[] buffer = new byte[bufferSize];

        int numberRead = 0;
        while ((numberRead = fis.read(buffer)) != -1) {
            // Only the bytes actually read are converted, so a short final chunk does not reuse
            // stale bytes from the previous read.
            short[] audioData = AudioMath.bytesToShorts(Arrays.copyOf(buffer, numberRead));
            int decibel = calculateDecibel(audioData, numberRead);
            volumeList.add(decibel);
        }
        return volumeList;
    }

    /**
     * 把4个字节的byte数组转成int
     */
    public static int bytesToIntLE(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * 把2个字节的byte数组转成short
     */
    public static short bytesToShortLE(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    /**
     *  根据一个wav文件的路径获取音量
     *  wav 文件的路径
     */
    public static List<Integer> readWavVolumes(String wavFilePath) {
        FileInputStream fis = null;
        List<Integer> samples;
        try {
            fis = new FileInputStream(wavFilePath);
            samples = readSamples(fis);
        } catch (Exception e) {
            // Any exception, such as a missing file, yields null rather than an empty list, so
            // callers must check for null.
            samples = null;
            System.out.println(e.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return samples;
    }

    /**
     * 读wav文件的头文件
     * 文件输入流
     */
    public static int readWavHeader(FileInputStream fis) throws IOException {
        byte[] bInt = new byte[4];
        byte[] bShort = new byte[2];

        // 读文件头
        String riffChunkId = "" + (char) fis.read() + (char) fis.read() + (char) fis.read() + (char) fis.read();
        Log.d("FileUtil", "Read file chunkID:" + riffChunkId);

        fis.read(bInt);
        Log.d("FileUtil", "Read file chunkSize:" + bytesToIntLE(bInt));
        String riffFormat = "" + (char) fis.read() + (char) fis.read() + (char) fis.read() + (char) fis.read();
        Log.d("FileUtil", "Read file format:" + riffFormat);

        String fmtChunkId = "" + (char) fis.read() + (char) fis.read() + (char) fis.read() + (char) fis.read();
        Log.d("FileUtil", "Read fmt chunkID:" + fmtChunkId);
        fis.read(bInt);
        Log.d("FileUtil", "Read fmt chunkSize:" + bytesToIntLE(bInt));
        fis.read(bShort);
        Log.d("FileUtil", "Read audioFormat:" + bytesToShortLE(bShort));
        fis.read(bShort);
        Log.d("FileUtil", "Read channel number:" + bytesToShortLE(bShort));
        fis.read(bInt);
        Log.d("FileUtil", "Read samplerate:" + bytesToIntLE(bInt));
        fis.read(bInt);
        Log.d("FileUtil", "Read byterate:" + bytesToIntLE(bInt));
        fis.read(bShort);
        Log.d("FileUtil", "Read blockalign:" + bytesToShortLE(bShort));
        fis.read(bShort);
        Log.d("FileUtil", "Read bitspersample:" + bytesToShortLE(bShort));

        String dataChunkId = "" + (char) fis.read() + (char) fis.read() + (char) fis.read() + (char) fis.read();
        Log.d("FileUtil", "Read data chunkID:" + dataChunkId);
        fis.read(bInt);
        int dataChunkSize = bytesToIntLE(bInt);
        Log.d("FileUtil", "Read data chunkSize:" + dataChunkSize);
        Log.d("FileUtil", "Read wav file success !");
        return dataChunkSize;
    }

    /*
        分贝值的计算
     */
    public static int calculateDecibel(short[] audioData, int readSize) {
        int decibel = 0;
        //将 buffer 内容取出，进行平方和运算
        long v = 0;
        for (int i = 0; i < audioData.length; i++) {
            // Each product is at most 32768 squared, or 2^30, so it fits in an int before it is
            // added to the long sum.
            v += audioData[i] * audioData[i];
        }
        //平方和除以数据总长度，得到音量大小。
        double mean = (double) v / readSize;
        // 我们不需要这么精确的数据,对音量值表示进行（10*）的处理
        if (mean > 0) {
            decibel = (int) (10 * Math.log10(mean));
        }
        Log.d("FileUtil", "分贝值:" + decibel);
        return decibel;
    }
}
