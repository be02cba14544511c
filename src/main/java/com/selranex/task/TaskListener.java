package com.selranex.task;

/**
 * notifyListener delivers results here and notifyFinished delivers completion.
 */
public interface TaskListener {

    public void onTaskResult(BaseTask task, TaskResult result);

    public void onTaskFinished(BaseTask task);

}
