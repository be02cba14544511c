/*
 * Each alias is final and forwards its call unchanged to the BaseTask member, so either naming
 * behaves the same.
 */
package com.selranex.task;

/**
 * The older names of BaseTask's members (code for taskId, dispatchResult and notifyCompleted for
 * notifyListener and notifyFinished); every API task is one, so listeners of either form are told.
 */
public abstract class ObservableTask extends BaseTask {

    public final void setCode(int code) {
        setTaskId(code);
    }

    public final int getCode() {
        return getTaskId();
    }

    protected final void dispatchResult(TaskResult result) {
        notifyListener(result);
    }

    protected final void notifyCompleted() {
        notifyFinished();
    }
}
