// Stand-in for the native hotword engine (libhotword behind hotwordJNI), which can't be had here.
// A model file is accepted when its first line reads "version=<version>"; detection itself hears
// nothing.
package com.torsazo.speech.stub;

import com.torsazo.be.speech.hotword.jni.HotwordController;
import com.torsazo.be.speech.hotword.jni.HotwordEventInterface;
import com.torsazo.be.speech.hotword.jni.hotwordJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

@Implements(hotwordJNI.class)
public class ShadowHotwordJNI {
    static final AtomicLong handles = new AtomicLong(1);

    @Implementation
    protected static long new_HotwordController(long handler, HotwordEventInterface handlerObj) {
        return handles.getAndIncrement();
    }

    @Implementation
    protected static String HotwordController_GetModelVersion(long handle, HotwordController self, String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line != null && line.startsWith("version=") ? line.substring(8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected static boolean HotwordController_IsModelSupported(long handle, HotwordController self, String path) {
        return HotwordController_GetModelVersion(handle, self, path) != null;
    }

    @Implementation
    protected static boolean HotwordController_LoadModelFile(long handle, HotwordController self, String path) {
        return HotwordController_GetModelVersion(handle, self, path) != null;
    }
}
