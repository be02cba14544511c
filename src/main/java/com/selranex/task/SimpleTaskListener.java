package com.selranex.task;

/**
 * Forwards results to handleTaskResult and ignores onTaskFinished.
 */
public abstract class SimpleTaskListener implements TaskListener {


    @Override
    public void onTaskResult(BaseTask task, TaskResult result) {
       handleTaskResult(task, result);
    }

    @Override
    public void onTaskFinished(BaseTask task) {

    }

    public abstract void handleTaskResult(BaseTask task, TaskResult result);
}
