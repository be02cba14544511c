package com.valrorel.adapter;

import android.view.View;

/**
 * Forwards footer clicks to the category adapter's footerClickListener.
 */
final class CategoryNewsFooterClickForwarder implements View.OnClickListener {
    final CategoryNewsAdapter owner;

    CategoryNewsFooterClickForwarder(CategoryNewsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a null listener makes the click a no-op.
        if(owner.footerClickListener != null){
            owner.footerClickListener.onClick(v);
        }
    }
}
