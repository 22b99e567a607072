/*
 * Holds constants for feature versions; MediaPlay and VoiceMessage start at 1, and Oem holds a
 * default.
 */
package com.torsazo.tichome.device;

public interface Versions {
    /**
     * media play
     */
    interface MediaPlay {
        // 第一个版本
        int MEDIA_PLAY = 1;
    }

    /**
     * voice message
     */
    interface VoiceMessage {
        // 第一个版本
        int V_1_7 = 1;
    }


    interface Oem {
        int DEFAULT_VERSION = 20180408;
    }
}
