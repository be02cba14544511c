/*
 * Carries a task's outcome; status starts as FAILED until set.
 */
package com.selranex.task;

public class TaskResult {

    public TaskResultStatus status = TaskResultStatus.FAILED;
    public Object data;

}
