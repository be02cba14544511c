/*
 * Starts ordered search playback from a tapped album, queueing the first audio of every Album
 * among the search results.
 */
package com.valrorel.adapter;

import android.view.View;

import com.valrorel.channel.PlaybackManager;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;

import java.util.ArrayList;
import java.util.List;

final class SearchAlbumClickListener implements View.OnClickListener {
    final SearchResultAdapter owner;
    private final int position;
    SearchAlbumClickListener(SearchResultAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Tapping the selected row again clears selectedPosition, and notifyDataSetChanged then
        // redraws the rows.
        if(owner.selectedPosition == position){//check continuely
            owner.selectedPosition = -1;
        }else{
            owner.selectedPosition = position;
        }

        List<KaoLaAudio> channelHotAlbum = new ArrayList<KaoLaAudio>();
        int firstAlbumPosi = 0;
        // Results that are not albums are skipped, so the queue index is position minus
        // firstAlbumPosi. With a non-album at 0 and albums at 1 and 2, tapping position 2 sets
        // firstAlbumPosi to 1 and starts at index 1.
        for(int i = 0; i < owner.getCount(); i++){
            Object item = owner.getItem(i);
            if(item != null && item instanceof Album){
                if(firstAlbumPosi == 0){
                    firstAlbumPosi = i;
                }
                channelHotAlbum.add(((Album)item).getAudioList().get(0));
            }
        }

        PlaybackManager.getInstance().playChannel(ChannelItem.ChannelType.ORDER, channelHotAlbum, position - firstAlbumPosi, OrderType.SEARCH);

        owner.notifyDataSetChanged();
    }
}
