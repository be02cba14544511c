package com.selranex.task;

/**
 * Forwards results to handleTaskResult and ignores onTaskFinished. Older listeners override
 * onResult instead, which handleTaskResult hands on to.
 */
public abstract class SimpleTaskListener implements TaskListener {


    @Override
    public void onTaskResult(BaseTask task, TaskResult result) {
       handleTaskResult(task, result);
    }

    @Override
    public void onTaskFinished(BaseTask task) {

    }

    public void handleTaskResult(BaseTask task, TaskResult result) {
        onResult((ObservableTask) task, result);
    }

    public void onResult(ObservableTask task, TaskResult result) {
    }
}
