package com.selranex.task;

/**
 * notifyListener delivers results here and notifyFinished delivers completion.
 * Older listeners implement the same two calls under other names (onTaskResult(ObservableTask, ...)
 * or onTaskFinished(ObservableTask, ...) for the result, onTaskCompleted or onTaskStart for
 * completion); each name hands on to the next, so a listener of any form is told.
 */
public interface TaskListener {

    public default void onTaskResult(BaseTask task, TaskResult result) {
        onTaskResult((ObservableTask) task, result);
    }

    public default void onTaskFinished(BaseTask task) {
        onTaskCompleted();
    }

    public default void onTaskResult(ObservableTask task, TaskResult result) {
        onTaskFinished(task, result);
    }

    public default void onTaskCompleted() {
        onTaskStart();
    }

    public default void onTaskFinished(ObservableTask task, TaskResult result) {
    }

    public default void onTaskStart() {
    }

}
