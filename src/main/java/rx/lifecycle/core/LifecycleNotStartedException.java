package rx.lifecycle.core;

import app.rx.lifecycle.LifecycleException;

/** An exception thrown when the life-cycle is accessed prematurely. */
public class LifecycleNotStartedException extends LifecycleException {

  /**
   * Thrown by untilLifecycleEvent when the source has no last event yet.
   */
  public LifecycleNotStartedException() {
    this("Lifecycle hasn't started!");
  }

  public LifecycleNotStartedException(String message) {
    super(message);
  }
}
