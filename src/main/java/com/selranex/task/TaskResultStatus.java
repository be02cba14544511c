/*
 * Outcome codes that the parsers and request callbacks store in TaskResult.status.
 */
package com.selranex.task;

public enum TaskResultStatus {
	OK, FAILED, NET_ERROR, HTTP_ERROR, JSON_ERROR, IO_ERROR
}
