package com.torsazo.watch;

/**
 * Handles the watch messages whose path starts with the prefix it was registered for.
 */
public interface MessageTargetReceiver {
  void receiveMessage(MessageDispatcher.MessageContext messageContext);
}
