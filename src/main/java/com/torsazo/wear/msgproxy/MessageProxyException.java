package com.torsazo.wear.msgproxy;

/**
 * Thrown when the message proxy cannot answer, for example while it is not connected.
 */
public class MessageProxyException extends Exception {
  public MessageProxyException(String message) {
    super(message);
  }
}
