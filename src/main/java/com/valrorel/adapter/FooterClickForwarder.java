/*
 * Passes footer clicks on to the owning RadioListAdapter's footerClickListener when one is set.
 */
package com.valrorel.adapter;

import android.view.View;

final class FooterClickForwarder implements View.OnClickListener {
    final RadioListAdapter owner;
    FooterClickForwarder(RadioListAdapter owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        // The listener is checked on each click, so one set later still works.
        if(owner.footerClickListener != null){
            owner.footerClickListener.onClick(v);
        }
    }
}
