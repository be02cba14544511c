/*
 * Shows a ranked list of Album items with picture, name, description, rank number and play and
 * loading markers. Every position is bound as an album, with no footer branch. Tapping an album
 * picture builds a queue from the first audio of each album with getPlayableAudios, finds the
 * tapped album's first audio in it and plays from there with the TOP order type. It then redraws,
 * so the loading tag follows clickedPosition and the play icon follows the player's current audio.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter2.BaseFooterAdapter;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.SdAnalyticHelper;

import java.util.ArrayList;
import java.util.List;

public class TopAlbumAdapter extends BaseFooterAdapter {
    /**
     * Position of the last tapped album, or -1 for none; that row shows the loading animation.
     */
    public int clickedPosition = -1;

    public TopAlbumAdapter(final Context context) {
        super(context);
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a missing convertView triggers inflation, since this adapter never returns a footer
        // view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.library_top_item, null);
            holder.pic = (CircleImageView) convertView.findViewById(R.id.common_item_pic);
            holder.title = (TextView) convertView.findViewById(R.id.common_item_title);
            holder.hint = (TextView) convertView.findViewById(R.id.common_item_hint);
            holder.tip = (ImageView) convertView.findViewById(R.id.common_item_tip);
            holder.num = (TextView) convertView.findViewById(R.id.common_item_num);

            holder.playTag = (ImageView) convertView.findViewById(R.id.common_item_play_tag);
            holder.loadingTag = (ImageView) convertView.findViewById(R.id.common_item_loading_tag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Album album = getAlbum(position);
        if (album != null) {
            ImageLoader.getInstance().displayImage(album.getPicUrl(), holder.pic);
            holder.title.setText(album.getName());
            holder.hint.setText(album.getDescribe());

            // The rank is position + 1, and ranks 1 to 9 get two leading spaces: position 0 shows
            // "  1" and position 9 shows "10".
            String num = position < 9 ? "  " + (position + 1) : (position + 1) + "";
            holder.num.setText(num);

            if (clickedPosition == position) {
                holder.loadingTag.setVisibility(View.VISIBLE);
                holder.loadingTag.startAnimation(createLoadingAnimation());
            } else {
                holder.loadingTag.clearAnimation();
                holder.loadingTag.setVisibility(View.GONE);
            }

            // 更新播放状态
            KaoLaAudio current = PlayerHolder.getInstance().getCurrentAudio();
            // An album counts as playing when its first audio has the current audio's id; when
            // nothing is playing the icon keeps the recycled view's image.
            if (current != null) {
                List<KaoLaAudio> audios = album.getAudioList();
                KaoLaAudio audio = audios == null || audios.isEmpty() ? null : audios.get(0);
                if (audio != null && audio.id == current.id) {
                    holder.playTag.setImageResource(R.drawable.library_pause_large);
                } else {
                    holder.playTag.setImageResource(R.drawable.fm_play_large);
                }
            }

            holder.pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickedPosition == position) {
                        clickedPosition = -1;
                    } else {
                        // clickedPosition changes before playback is attempted, so it stays
                        // changed even when nothing plays.
                        clickedPosition = position;
                    }
                    try {
                        // The playable list skips albums without a first audio, so the tapped
                        // album's first audio is looked up there. Nothing plays when it has none.
                        List<KaoLaAudio> list = getPlayableAudios();
                        List<KaoLaAudio> audios = album.getAudioList();
                        // With albums A (first audio a1), B (no audios) and C (first audio c1) the
                        // list is [a1, c1], so tapping C gives index 1 and tapping B gives -1.
                        int index = list == null || audios == null || audios.isEmpty() ? -1 : list.indexOf(audios.get(0));
                        if (index >= 0) {
                            PlayManager.getInstance().play(ChannelItem.ChannelType.ORDER, list, index, OrderType.TOP);
                            SdAnalyticHelper.trackClickPlay("节目列表页");
                            // The redraw happens only when playback starts; otherwise the new
                            // clickedPosition shows on the next redraw.
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Any exception while building the queue or starting playback is printed,
                        // and the tap ends without playing.
                        e.printStackTrace();
                    }

                }
            });

        }
        return convertView;
    }

    public Album getAlbum(int position) {
        // Null while items is null; otherwise the base adapter's item cast to Album.
        return items == null ? null : (Album) super.getItem(position);
    }

    /**
     * Collects the first audio of each album in list order, skipping albums whose list is null or
     * empty or whose first audio is null. Returns null when items is null or empty.
     */
    private List<KaoLaAudio> getPlayableAudios() {
        if (items != null && items.size() > 0) {
            List<KaoLaAudio> list = new ArrayList<KaoLaAudio>();
            for (Object item : items) {
                // Each item is cast to Album, so a non-Album item throws ClassCastException, which
                // the tap handler catches.
                Album album = (Album) item;
                List<KaoLaAudio> audios = album.getAudioList();
                if (audios != null && !audios.isEmpty()) {
                    KaoLaAudio audio = audios.get(0);
                    if (audio != null) {
                        list.add(audio);
                    }
                }
            }
            return list;
        } else {
            return null;
        }
    }

    static class ViewHolder {
        private CircleImageView pic;
        private TextView title;
        private TextView hint;
        private ImageView tip;
        private TextView num;
        private ImageView playTag;
        private ImageView loadingTag;
    }
}
