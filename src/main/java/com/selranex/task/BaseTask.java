/*
 * Holds a task's numeric id, an arbitrary data payload and an optional TaskListener. Subclasses
 * report through notifyListener and notifyFinished, which do nothing while no listener is set.
 */
package com.selranex.task;

public abstract class BaseTask {

    private int taskId;
    protected TaskListener listener = null;
    private Object data;

    public BaseTask() {

    }

    public void setTaskId(int taskId){
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    protected void notifyListener(TaskResult result){
        if (listener != null) {
            // Passes this task itself, so the listener can read its id and data.
            listener.onTaskResult(this, result);
        }
    }

    protected void notifyFinished() {
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }

}
