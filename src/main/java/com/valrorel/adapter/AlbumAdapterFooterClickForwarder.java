/*
 * Forwards footer clicks to the owning AlbumAdapter's footerClickListener, reading that field at
 * click time.
 */
package com.valrorel.adapter;

import android.view.View;

final class AlbumAdapterFooterClickForwarder implements View.OnClickListener {
    final AlbumAdapter owner;
    AlbumAdapterFooterClickForwarder(AlbumAdapter owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if(owner.footerClickListener != null){
            owner.footerClickListener.onClick(v);
        }
    }
}
