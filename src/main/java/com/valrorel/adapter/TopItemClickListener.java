package com.valrorel.adapter;

import android.view.View;

import com.valrorel.loader.channel.PlayManager;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.galradex.analytics.SdAnalyticHelper;

import java.util.List;

/**
 * Plays the first audio of every ranked album as one ordered channel, starting at the tapped rank.
 */
final class TopItemClickListener implements View.OnClickListener {
    final TopListAdapter owner;
    private final int position;
    TopItemClickListener(TopListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The selection toggles before playback, so it changes even if playback is skipped below.
        if(owner.selectedPosition == position){
            owner.selectedPosition = -1;
        }else{
            owner.selectedPosition = position;
        }

        // Any exception is printed and swallowed. Playback, tracking and the refresh are then
        // skipped.
        try{
            List<KaoLaAudio> channelHotAlbum = TopListAdapter.getFirstAudios(owner);
            // The list skips albums without a first audio, so the tapped album's first audio is
            // looked up there rather than using position.
            List<KaoLaAudio> tappedAudios = owner.getAlbum(position).getAudioList();
            int index = channelHotAlbum == null || tappedAudios == null || tappedAudios.isEmpty() ? -1 : channelHotAlbum.indexOf(tappedAudios.get(0));

            // Nothing plays when the tapped album has no first audio, so no refresh is done.
            if(index >= 0){
                PlayManager.getInstance().startChannel(ChannelItem.ChannelType.ORDER, channelHotAlbum, index, OrderType.TOP);
                // Records the on-demand event with analytics.
                SdAnalyticHelper.trackClickPlay("\u8282\u76ee\u5217\u8868\u9875");
                owner.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
