/*
 * A task listener that logs a message when the garbage cleaning task reports OK. Any other status
 * is ignored, and nothing on the fragment changes in either case.
 */
package com.valrorel.fragment;

import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.galradex.util.Logger;

final class GarbageCleanListener extends SimpleTaskListener {
	final FmFragment fragment;

	GarbageCleanListener(FmFragment fmFragment) {
		super();
		this.fragment = fmFragment;
	}

	@Override
	public final void onResult(ObservableTask observableTask, TaskResult taskResult) {
		if (taskResult.status == TaskResultStatus.OK)
			Logger.info(FmFragment.TAG, "garbage success");
	}

}
