package com.app.base.core.result;

import app.lib.core.util.callback.TaskCallback;

/**
 * The result of a background task (TaskExecutor), delivered on the main thread: onSuccess with the
 * task's value, onFailed with what it threw.
 */
public interface ResultCallback<T> extends TaskCallback<T> {
}
