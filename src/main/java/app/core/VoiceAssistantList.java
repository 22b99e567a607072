/*
 * Parses a byte array whose first byte is a count and whose following bytes are that many
 * assistant ids, mapping each id through VoiceAssistant.valueOf.
 */
package app.core;

import com.qualcomm.qti.gaiaclient.core.gaia.data.VoiceAssistant;

import java.util.ArrayList;
import java.util.List;

public class VoiceAssistantList {

    public final List<VoiceAssistant> assistants = new ArrayList<>();

    public VoiceAssistantList(byte[] value) {
        int currentIndex = 0, size = readByte(value, currentIndex);

        for (int i = 0; i < size; i++) {
            // following bytes = assistant ids
            VoiceAssistant assistant = VoiceAssistant.valueOf(readByte(value, ++currentIndex));
            assistants.add(assistant);
        }
    }

    public List<VoiceAssistant> getAssistants() {
        return assistants;
    }

    public final int readByte(byte[] array, int offset) {
        // Offsets past the end read as 0 instead of throwing, so [2, 5] yields ids 5 and 0. Bytes
        // are signed, so a count above 127 reads as negative and yields no entries.
        return array.length > offset ? array[offset] : 0;
    }

}
