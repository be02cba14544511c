/*
 * Plays a tapped search-result radio by its id and marks its row as selected, or clears the mark
 * on a repeat tap.
 */
package com.valrorel.adapter;

import android.view.View;

import com.valrorel.channel.PlaybackManager;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.domain_v3.Radio;

final class SearchRadioClickListener implements View.OnClickListener {
    final SearchResultAdapter owner;
    private final int position;
    /**
     * The radio is captured when the listener is built, so a click plays that radio even if the
     * results change afterwards.
     */
    private final Radio radio;

    SearchRadioClickListener(SearchResultAdapter owner, int position, Radio radio) {
        this.owner = owner;
        this.position = position;
        this.radio = radio;
    }

    @Override
    public void onClick(View v) {
        if (owner.selectedPosition == position) {//check continuely
            owner.selectedPosition = -1;
        } else {
            owner.selectedPosition = position;
        }

        PlaybackManager.getInstance().playById(radio.id, OrderType.SEARCH);

        owner.notifyDataSetChanged();
    }
}
