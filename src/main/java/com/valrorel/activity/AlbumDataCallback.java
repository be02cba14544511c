package com.valrorel.activity;

import android.widget.Toast;

import com.valrorel.DownloadServiceHolder;
import com.valrorel.request.TaskListener;

import java.util.List;

final class AlbumDataCallback implements TaskListener {

    final AlbumActicity activity;

    AlbumDataCallback(AlbumActicity albumActicity) {
        activity = albumActicity;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onEvent(int result, Object... args) {
        // On 0 the list arrives in args[0]. With no download service held the list is dropped and
        // the activity's callback is not called; other results show a retry toast.
        if (result == 0) {
            List list = (List) args[0];
            if (DownloadServiceHolder.getService() != null) {
                DownloadServiceHolder.getService().addAllToQueue(list, true);
                if (activity.callback != null) {
                    activity.callback.onDataChanged();
                }
            }
        } else {
            Toast.makeText(activity, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
}
