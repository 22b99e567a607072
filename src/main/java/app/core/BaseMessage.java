package app.core;

/**
 * A message the phone pushes to the band (an app notification, ...); each kind describes itself in
 * toString.
 */
public abstract class BaseMessage {
}
