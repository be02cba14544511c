package com.valrorel.adapter;

import android.os.Bundle;
import android.view.View;

import com.valrorel.activity.LibraryActivity;
import com.valrorel.domain_v3.Album;
import com.valrorel.fragment.album.AlbumFragment;

/**
 * Opens the detail page for one album.
 */
final class AlbumDetailClickListener implements View.OnClickListener {
    final SearchResultAdapter owner;
    private final Album album;
    AlbumDetailClickListener(SearchResultAdapter owner, Album album) {
        this.owner = owner;
        this.album = album;
    }
    @Override
    public void onClick(View v) {
        // The album is passed under the key "com.selranex.ser", which AlbumFragment must read back.
        // The owner's context must be a LibraryActivity, or the cast throws.
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.selranex.ser", album);
        AlbumFragment albumFragment = new AlbumFragment();
        albumFragment.setArguments(bundle);
        ((LibraryActivity)owner.context).showFragment(albumFragment);
    }
}
