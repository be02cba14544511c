/*
 * Listens for the result of a favorite task on one audio and shows the owning FmFragment's toast
 * only when that task succeeded.
 */
package com.valrorel.fragment;

import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.domain_v3.KaoLaAudio;

final class FavoriteOperationListener extends SimpleTaskListener {
    final FmFragment owner;
    private final KaoLaAudio audio;

    FavoriteOperationListener(final FmFragment fmFragment, final KaoLaAudio audio) {
        this.owner = fmFragment;
        this.audio = audio;
    }

    @Override
    public final void onResult(final ObservableTask observableTask, final TaskResult taskResult) {
        // The equals check against currentAudio keeps a late result for an audio that is no longer
        // current from showing a toast.
        if (taskResult.status == TaskResultStatus.OK && this.audio.equals(owner.currentAudio)) {
            owner.showToast("\u7ea2\u5fc3\u64cd\u4f5c\u6210\u529f");
        }
    }
}
