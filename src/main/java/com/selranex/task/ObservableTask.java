package com.selranex.task;

public abstract class ObservableTask {
    private int code;
    private Object data;
    protected TaskListener listener = null;

    public final void setCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public final Object getData() {
        return this.data;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final void setListener(TaskListener l) {
        this.listener = l;
    }

    protected final void dispatchResult(TaskResult result) {
        if (this.listener != null)
            this.listener.onTaskResult(this, result);
    }

    protected final void notifyCompleted() {
        if (this.listener != null)
            this.listener.onTaskCompleted();
    }
}
