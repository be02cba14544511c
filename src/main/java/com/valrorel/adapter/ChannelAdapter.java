/*
 * Lists albums as rows with a round picture, a name, a description, a play or pause icon and a
 * loading indicator. While loadingMore is set, the last slot becomes a shared footer view, as in
 * the other footer adapters. Tapping a picture toggles selectedPosition, which drives the loading
 * indicator. It also rebuilds a playlist from each album's first audio and starts an ORDER channel
 * through PlayManager at the tapped album's entry. The icon compares each album's first audio with
 * the player's current audio by id.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter2.BaseFooterAdapter;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.fragment.category.FooterView;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.SdAnalyticHelper;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseFooterAdapter {

    private Drawable placeholderDrawable = context.getResources().getDrawable(R.drawable.hint_album_retangle);
    /**
     * Holds the position whose loading indicator is animating; -1 means none. It is public so
     * other code can reset it.
     */
    public int selectedPosition = -1;

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    public ChannelAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonItemViewHolder holder;
        // The footer replaces the row for the last entry in items while loadingMore is true;
        // clicks on it are passed on to footerClickListener.
        if (loadingMore && position == items.size() - 1) {
            if (footer == null) {
                footer = new FooterView(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                footer.setLayoutParams(params);
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (footerClickListener != null) {
                            footerClickListener.onClick(v);
                        }
                    }
                });
            }
            setFooterStatus(1);
            convertView = footer;
        } else {
            // A recycled footer has no CommonItemViewHolder tag, so a new row is inflated instead.
            if (convertView == null || (convertView != null && convertView == footer)) {
                holder = new CommonItemViewHolder();
                convertView = View.inflate(context, R.layout.library_common_item, null);
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.common_item_layout);
                holder.pic = (CircleImageView) convertView.findViewById(R.id.common_item_pic);
                holder.title = (TextView) convertView.findViewById(R.id.common_item_title);
                holder.hint = (TextView) convertView.findViewById(R.id.common_item_hint);
                holder.playTag = (ImageView) convertView.findViewById(R.id.common_item_play_tag);
                holder.loadingTag = (ImageView) convertView.findViewById(R.id.common_item_loading_tag);
                convertView.setTag(holder);
            } else {
                holder = (CommonItemViewHolder) convertView.getTag();
            }
            Album album = getAlbum(position);
            if (album != null) {
                holder.title.setText(album.getName());
                holder.hint.setText(album.getDescribe());
                // The animation is cleared on every other row so that a recycled view does not
                // keep spinning for a different album.
                if (selectedPosition == position) {
                    holder.loadingTag.setVisibility(View.VISIBLE);
                    holder.loadingTag.startAnimation(createLoadingAnimation());
                } else {
                    holder.loadingTag.clearAnimation();
                    holder.loadingTag.setVisibility(View.GONE);
                }
                KaoLaAudio player = PlayerHolder.getPlayer().getCurrentAudio();
                // The icon is only set when there is a current audio and the album has a first
                // audio; otherwise the row keeps whatever image it already had.
                if (player != null) {
                    List<KaoLaAudio> playlist = album.getAudioList();
                    if (playlist != null && playlist.size() > 0) {
                        KaoLaAudio audio = playlist.get(0);
                        if (audio != null && audio.id == player.id) {
                            holder.playTag.setImageResource(R.drawable.library_pause_large);
                        } else {
                            holder.playTag.setImageResource(R.drawable.fm_play_large);
                        }
                    }
                }
                ImageLoader.getInstance().displayImage(album.getPicUrl(), holder.pic);
            }
            // A new listener is attached on every bind, so it captures the position of this
            // particular call.
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row again clears the selection; tapping any other row
                    // moves the selection there.
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                    }
                    List<KaoLaAudio> playlist = getAudioList();
                    Album tapped = getAlbum(position);
                    List<KaoLaAudio> audios = tapped == null ? null : tapped.getAudioList();
                    // index is -1 when there is no playlist or the tapped album has no audio. For
                    // example, with items [A(a1), B(no audio), C(c1)], tapping C at position 2
                    // builds the playlist [a1, c1]. indexOf then finds c1 at index 1, and playback
                    // starts there.
                    int index = playlist == null || audios == null || audios.isEmpty() ? -1 : playlist.indexOf(audios.get(0));
                    if (index >= 0) {
                        // The list from getAudioList skips albums without a first audio, so the
                        // tapped album's first audio is looked up there rather than using position.
                        PlayManager.getInstance().startChannel(ChannelItem.ChannelType.ORDER, playlist, index, OrderType.CATAGORY_NEWS);
                        SdAnalyticHelper.trackClickPlay("节目列表页");
                        // When the tapped album has no audio, the selection change is not redrawn.
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return convertView;
    }

    public Album getAlbum(int position) {
        return items == null ? null : (Album) super.getItem(position);
    }

    private List<KaoLaAudio> getAudioList() {
        // Returns null when items is null or empty. Otherwise the list holds, in item order, the
        // first audio of each Album that has a non-null one, so it can be shorter than items.
        List<KaoLaAudio> list = null;
        if (items != null && items.size() > 0) {
            list = new ArrayList<KaoLaAudio>();
            for (Object object : items) {
                if (object != null && object instanceof Album) {
                    Album album = (Album) object;
                    List<KaoLaAudio> data = album.getAudioList();
                    if (data != null && data.size() > 0) {
                        KaoLaAudio audio = data.get(0);
                        if (audio != null) {
                            list.add(audio);
                        }
                    }
                }
            }
        }
        return list;
    }

    static class CommonItemViewHolder {
        private RelativeLayout layout;
        private CircleImageView pic;
        private TextView title;
        private TextView hint;
        private ImageView playTag;
        private ImageView loadingTag;
    }

}
