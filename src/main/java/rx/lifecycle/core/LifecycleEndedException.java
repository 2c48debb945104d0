package rx.lifecycle.core;

import app.rx.lifecycle.LifecycleException;

/** An exception thrown when the life-cycle has ended. */
public class LifecycleEndedException extends LifecycleException {

  /** An exception thrown when the life-cycle has ended. */
  public LifecycleEndedException() {
    // untilLifecycleEnd completes instead of failing for this type, but only when an error
    // consumer is set.
    this("Lifecycle has ended!");
  }

  /** An exception thrown when the life-cycle has ended. */
  public LifecycleEndedException(String message) {
    super(message);
  }
}
