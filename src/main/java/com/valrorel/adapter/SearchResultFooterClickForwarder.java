/*
 * Forwards footer clicks to the owning SearchResultAdapter's footerClickListener, which is looked
 * up at click time.
 */
package com.valrorel.adapter;

import android.view.View;

final class SearchResultFooterClickForwarder implements View.OnClickListener {

    final SearchResultAdapter owner;

    SearchResultFooterClickForwarder(SearchResultAdapter owner) {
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
