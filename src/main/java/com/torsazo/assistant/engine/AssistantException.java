package com.torsazo.assistant.engine;

/**
 * Thrown when an assistant skill's reply lacks what the skill needs to show it.
 */
public class AssistantException extends RuntimeException {

    public AssistantException(String message) {
        super(message);
    }
}
