/*
 * Contract for work that can be paused, resumed or aborted.
 */
package app.core;

public interface Controllable {
  void resume();

  void abort();

  void pause();
}
