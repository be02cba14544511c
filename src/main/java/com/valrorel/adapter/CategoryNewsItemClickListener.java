/*
 * Handles a tap on a category album's picture. It toggles the adapter's selected row and starts
 * ordered playback over every album's first audio, beginning at the tapped album.
 */
package com.valrorel.adapter;

import android.view.View;

import com.valrorel.loader.channel.PlayManager;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.galradex.analytics.SdAnalyticHelper;

import java.util.List;

final class CategoryNewsItemClickListener implements View.OnClickListener {
    final CategoryNewsAdapter owner;
    private final int position;
    CategoryNewsItemClickListener(CategoryNewsAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(owner.selectedPosition == position){
            owner.selectedPosition = -1;
        }else{
            owner.selectedPosition = position;
        }

        List<KaoLaAudio> audios = CategoryNewsAdapter.getFirstAudios(owner);
        // The list skips albums without a first audio, so the tapped album's first audio is
        // looked up there rather than using position.
        Album tapped = owner.getAlbum(position);
        List<KaoLaAudio> tappedAudios = tapped == null ? null : tapped.getAudioList();
        // For albums A (first a1), B (no audios) and C (first c1), tapping C at position 2 gives
        // the list [a1, c1] and index 1, while tapping B gives -1.
        int index = audios == null || tappedAudios == null || tappedAudios.isEmpty() ? -1 : audios.indexOf(tappedAudios.get(0));

        // The selection still changes when nothing plays, but rows are only redrawn after playback
        // starts.
        if(index >= 0){
            PlayManager.getInstance().startChannel(ChannelItem.ChannelType.ORDER, audios, index, OrderType.CATAGORY_NEWS);
            SdAnalyticHelper.trackClickPlay("\u8282\u76ee\u5217\u8868\u9875");

            owner.notifyDataSetChanged();
        }
    }
}
