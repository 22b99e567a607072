/*
 * Declares a request's lifecycle: begin, pause, clear, plus status and equivalence checks.
 */
package app.core;

public interface ActionRequest {
  void begin();

  void clear();

  boolean isCancelled();

  boolean isComplete();

  boolean isEquivalentTo(ActionRequest actionRequest);

  boolean isRunning();

  void pause();
}
