/*
 * Task callback for a correction submission. An OK result shows a success toast, and any other
 * status stays silent.
 */
package com.valrorel.fragment;

import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

final class ReportTypeTaskListener implements TaskListener {

	final DogFragment fragment;

	ReportTypeTaskListener(DogFragment paramDogFragment) {
		this.fragment = paramDogFragment;
	}

	/**
	 * Nothing is done on completion. Feedback comes only from onTaskResult.
	 */
	@Override
	public final void onTaskCompleted() {
	}

	@Override
	public final void onTaskResult(ObservableTask paramObservableTask,
			TaskResult paramTaskResult) {
		if (paramTaskResult.status == TaskResultStatus.OK)
			this.fragment.showToast("补录错误类型成功");
	}
}
