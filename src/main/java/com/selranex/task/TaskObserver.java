package com.selranex.task;

/**
 * The older name of the listener of ObservableTask (onTaskResult(ObservableTask, ...) and
 * onTaskCompleted), which TaskListener carries.
 */
public interface TaskObserver extends TaskListener {
}
