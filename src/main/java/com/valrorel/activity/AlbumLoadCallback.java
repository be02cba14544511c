/*
 * Receives the loaded Album, stores it on the activity, shows its name as the title and then calls
 * access$4200 on the activity.
 */
package com.valrorel.activity;

import com.valrorel.callback.ResultCallback;
import com.valrorel.domain_v3.Album;

final class AlbumLoadCallback implements ResultCallback {
    final AlbumActicity albumActivity;

    AlbumLoadCallback(AlbumActicity activity) {
        this.albumActivity = activity;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onEvent(int code, Object... values) {
        // The event code is ignored; values[0] must be an Album or null, and an empty values array
        // throws here.
        this.albumActivity.album = (Album) values[0];
        // A null album is still stored, but the title and access$4200 are skipped.
        if (this.albumActivity.album != null) {
            this.albumActivity.titleView.setText(this.albumActivity.album.name);
            AlbumActicity.access$4200(this.albumActivity);
        }

    }
}
