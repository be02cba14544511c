/*
 * Starts ordered search playback from a tapped audio, queueing every KaoLaAudio among the search
 * results in list order.
 */
package com.valrorel.adapter;

import android.view.View;

import com.valrorel.channel.PlaybackManager;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;

import java.util.ArrayList;
import java.util.List;

final class SearchAudioClickListener implements View.OnClickListener {
    final SearchResultAdapter owner;
    private final int position;
    SearchAudioClickListener(SearchResultAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // A second tap on the same row resets selectedPosition to -1.
        if(owner.selectedPosition == position){//check continuely
            owner.selectedPosition = -1;
        }else{
            owner.selectedPosition = position;
        }

        List<KaoLaAudio> channelHotAlbum = new ArrayList<KaoLaAudio>();
        int firstAlbumPosi = 0;
        // The queue index is position minus firstAlbumPosi, the position of the first audio. With
        // a non-audio at 0 and audios at 1 to 3, tapping position 3 starts at index 2.
        for(int i = 0; i < owner.getCount(); i++){
            Object item = owner.getItem(i);
            if(item != null && item instanceof KaoLaAudio){
                if(firstAlbumPosi == 0){
                    firstAlbumPosi = i;
                }
                channelHotAlbum.add((KaoLaAudio)item);
            }
        }

        PlaybackManager.getInstance().playChannel(ChannelItem.ChannelType.ORDER, channelHotAlbum, position - firstAlbumPosi, OrderType.SEARCH);

        owner.notifyDataSetChanged();
    }
}
