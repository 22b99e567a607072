/*
 * Kinds of recognition task a request can name, stored in RecognizerParams.taskType.
 */
package com.torsazo.speech;

public enum RecognitionTaskType {
    OFFLINE,
    ONLINE,
    MIX,                    // Offline + online.
    RECORD_ONLY,
    CONTACT,
    MULTI_KEYWORDS
}
