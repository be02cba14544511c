/*
 * Handles cover taps in type 2 library rows. It toggles the adapter's playingPosition for this
 * row, starts ordered playback of the adapter's whole list from this position, and redraws the
 * list.
 */
package com.valrorel.adapter;

import android.view.View;

import com.valrorel.channel.PlaybackManager;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.OrderType;

final class PositionClickListener implements View.OnClickListener {

    final LibraryListAdapter adapter;
    private final int position;

    PositionClickListener(LibraryListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Tapping the same row twice clears the mark to -1, yet playback still starts.
        if (adapter.playingPosition == position) {
            adapter.playingPosition = -1;
        } else {
            adapter.playingPosition = position;
        }

        PlaybackManager.getInstance().playChannel(
                ChannelItem.ChannelType.ORDER,
                adapter.items, position, OrderType.REDHEARD);
        adapter.notifyDataSetChanged();
    }
}
