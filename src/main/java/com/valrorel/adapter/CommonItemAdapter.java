/*
 * Binds KaoLaAudio items to rows showing cover, name and album name, and starts playback of the
 * whole list from a row when its picture is tapped. selectedPosition holds the last tapped row.
 * getView shows an animated loading marker on that row only, and shows a pause image for the item
 * whose id matches the player's current audio. A tap updates selectedPosition, hands items and the
 * position to PlayManager, then calls notifyDataSetChanged so every visible row is rebound with
 * the new selection.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter2.BaseFooterAdapter;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.SdAnalyticHelper;

public class CommonItemAdapter extends BaseFooterAdapter {

    /**
     * 被点击选中的位置
     */
    public int selectedPosition = -1;
    public long selectedId = -1;

    @Override
    public Object getItem(int position) {
        return getAudio(position);
    }

    public CommonItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonItemHolder holder;
        if (convertView == null) {
            holder = new CommonItemHolder();
            convertView = View.inflate(context,R.layout.library_common_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.common_item_layout);
            holder.picture = (CircleImageView) convertView.findViewById(R.id.common_item_pic);
            holder.title = (TextView) convertView.findViewById(R.id.common_item_title);
            holder.hint = (TextView) convertView.findViewById(R.id.common_item_hint);
            holder.playTag = (ImageView) convertView.findViewById(R.id.common_item_play_tag);
            holder.loadingTag = (ImageView) convertView.findViewById(R.id.common_item_loading_tag);

            convertView.setTag(holder);
        } else {
            holder = (CommonItemHolder) convertView.getTag();
        }
        KaoLaAudio item = getAudio(position);
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getPicUrl(), holder.picture);
            holder.title.setText(item.getName());
            holder.hint.setText(item.getAlbumName());
            // The selection is compared by row position. The else branch clears the animation and
            // hides the marker, so a recycled view does not carry the loading state into another
            // row.
            if (selectedPosition == position) {
                holder.loadingTag.setVisibility(View.VISIBLE);
                holder.loadingTag.startAnimation(createLoadingAnimation());
            } else {
                holder.loadingTag.clearAnimation();
                holder.loadingTag.setVisibility(View.GONE);
            }

            // Items are matched to the playing audio by id. When the player has no current audio,
            // the play marker image is left as it was.
            KaoLaAudio currentAudio = PlayerHolder.getPlayer().getCurrentAudio();
            if (currentAudio != null) {
                if (item.id == currentAudio.id) {
                    holder.playTag.setImageResource(R.drawable.library_pause_large);
                } else {
                    holder.playTag.setImageResource(R.drawable.fm_play_large);
                }
            }
            // A new listener is set on each bind, so the captured position always matches the row
            // now shown.
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row again resets the selection to -1, so no row shows
                    // the loading marker. Tapping any other row moves the marker there.
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                    }
                    try {
                        // Passes the whole items list and the tapped index, so playback runs
                        // through the list from that position. If this throws, the exception is
                        // printed and the list is not refreshed, even though selectedPosition has
                        // already changed.
                        PlayManager.getInstance().startChannel(ChannelItem.ChannelType.ORDER, items, position, OrderType.HOT);
                        SdAnalyticHelper.trackClickPlay("最热节目列表");
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return convertView;
    }

    static class CommonItemHolder {
        private RelativeLayout layout;
        private CircleImageView picture;
        private TextView title;
        private TextView hint;
        private ImageView playTag;
        private ImageView loadingTag;
    }

    /**
     * Position is passed unchanged, and null is returned only when no list is set.
     */
    public KaoLaAudio getAudio(int position) {
        return (items == null) ? null : (KaoLaAudio) super.getItem(position);
    }

}
