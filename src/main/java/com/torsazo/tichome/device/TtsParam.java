/*
 * Holds a Serializable pair of TTS settings with value equality, so instances holding the same two
 * strings compare equal.
 */
package com.torsazo.tichome.device;

import java.io.Serializable;

public class TtsParam implements Serializable {

    public String convert;
    public String mandarinSpeaker;

    public TtsParam() {
    }

    public TtsParam(String convert, String mandarinSpeaker) {
        this.convert = convert;
        this.mandarinSpeaker = mandarinSpeaker;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TtsParam ttsParam = (TtsParam) o;

        // Null-aware: two nulls count as equal, but a null against a non-null does not.
        if (convert != null ? !convert.equals(ttsParam.convert) : ttsParam.convert != null)
            return false;
        return mandarinSpeaker != null ? mandarinSpeaker.equals(ttsParam.mandarinSpeaker) : ttsParam.mandarinSpeaker == null;

    }

    @Override
    public int hashCode() {
        // Maps null fields to 0 and combines them with 31, so equal objects hash equally.
        int result = convert != null ? convert.hashCode() : 0;
        result = 31 * result + (mandarinSpeaker != null ? mandarinSpeaker.hashCode() : 0);
        return result;
    }
}
