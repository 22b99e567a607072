/*
 * Prepares an offline text-to-speech engine: initTts starts its logging, points it at model files
 * under dir/tts_config, then fills that folder from the bundled /config resources. copyConfigFiles
 * reads the list of names in resource.conf and copies each named resource, skipping files whose
 * MD5 already matches, with md5Digest and copyStream as helpers.
 */
package app.core;

import com.torsazo.be.speech.tts.jni.SynthesisSystem;
import com.torsazo.be.speech.tts.jni.ttsJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class TtsResources {
    public SynthesisSystem mTtsSys = new SynthesisSystem();
    
    /**
     * Copies in 4096-byte chunks until read returns -1; neither stream is closed or flushed, so
     * the caller owns both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        while (true) {
            int len = is.read(buffer);
            if (len == -1) {
                break;
            }
            os.write(buffer, 0, len);
        }
    }

    
    public static void copyConfigFiles(String dir) {
        File configDir = new File(dir, "/tts_config");
        // Creates the folder only when it is missing; mkdir makes a single level, so dir itself
        // must already exist.
        if (!configDir.exists() && !configDir.isDirectory()) {
            configDir.mkdir();
        }
        String line;
        // Each line of resource.conf names one file, read both as /config/<line> from the
        // classpath and as dir/tts_config/<line> on disk.
        InputStream configIS = TtsResources.class.getResourceAsStream("/config/resource.conf");
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(configIS));
        try {
            while (true) {
                line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                InputStream assetStream = null;
                FileInputStream goalStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    File assetFile = new File(dir + "/tts_config", line);
                    if (assetFile.exists()) {
                        goalStream = new FileInputStream(assetFile);
                        assetStream = TtsResources.class.getResourceAsStream("/config/" + line);
                        // An existing file with the same content is left as it is
                        if (md5Digest(assetStream).equals(md5Digest(goalStream))) {
                            // continue still runs the finally block, so both streams opened for
                            // the comparison get closed.
                            continue;
                        }
                        // Digesting consumed this stream, so it is closed and opened again from
                        // the start for the copy.
                        assetStream.close();
                    }
                    assetStream = TtsResources.class.getResourceAsStream("/config/" + line);
                    System.out.println(assetFile.toString());
                    fileOutputStream = new FileOutputStream(assetFile);
                    copyStream(assetStream, fileOutputStream);
                } catch (IOException ex) {
                    // A failure on one file stops the whole copy by escaping as an unchecked
                    // exception; only errors while reading the list itself are printed and
                    // swallowed below.
                    throw new RuntimeException(ex.getMessage());
                } finally {
                    try {
                        if (assetStream != null) {
                            assetStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        if (goalStream != null) {
                            goalStream.close();
                        }
                    } catch (IOException unused) {
                    }
                }
            }
        } catch (IOException e) {
            System.err.print(e.toString());
        } finally {
            try {
                configIS.close();
            } catch (IOException unused2) {
            }
        }
    }

    /**
     * Reads the stream to its end in 1024-byte blocks and returns the digest as lowercase hex via
     * BigInteger, which drops leading zeros; comparing two such strings still works because both
     * are formatted the same way.
     */
    public static String md5Digest(InputStream is) throws IOException {
        int len;
        byte[] buffer = new byte[1024];
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.err.print(e.toString());
        }
        do {
            len = is.read(buffer, 0, 1024);
            if (len != -1) {
                md.update(buffer, 0, len);
            } else {
                return new BigInteger(1, md.digest()).toString(16);
            }
        } while (len != -1);
        return new BigInteger(1, md.digest()).toString(16);
    }

    public static void initTts(String dir) {
        ttsJNI.InitLogging(dir, "offline_tts");
        ttsJNI.SetLogLevel(0);
        // Paths are only registered here, and the files themselves are written by the next call.
        setModelPaths(dir);
        copyConfigFiles(dir);
    }

    public static void setModelPaths(String dir) {
        ttsJNI.SetMandarinSegmenterHmmDictPath("");
        ttsJNI.SetMandarinSegmenterUserDictPath("");
        ttsJNI.SetMandarinHTSModelPath(new File(dir, "/tts_config/cissy_portable.model").getPath());
        ttsJNI.SetEnglishHTSModelPath(
                new File(dir, "/tts_config/news_portable_eng.model").getPath());
        ttsJNI.SetResourceProto(
                new File(dir, "/tts_config/offline_resource.proto").getPath());
        ttsJNI.SetUseCrfModelForPosFlag(false);
        ttsJNI.SetUsePosModuleFlag(false);
        ttsJNI.SetLoadDartsFromFileFlag(true);
        ttsJNI.SetSpeedFlag(1.1);
    }
}
