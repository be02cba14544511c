/*
 * Binds a list of KaoLaAudio items to list rows in one of two layouts chosen by the constructor's
 * type. Type 1 rows show name, formatted duration, a download button and a playing marker. Type 2
 * rows show name, description, picture, a play/pause icon and a loading spinner for the tapped
 * row. While loadingMore is set, the last position shows a shared FooterView instead of an audio.
 * Tapping a type 2 picture toggles clickedPosition and starts an ORDER channel over the items. The
 * download button queues the audio unless it is already stored or pending, and play state is read
 * from PlayerHolder on every bind, so notifyDataSetChanged refreshes it.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.util.TimeUtil;
import com.valrorel.PlaybackState;
import com.valrorel.adapter2.BaseFooterAdapter;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.db.DownloadStatusDao;
import com.valrorel.db.KaoLaAudioDao;
import com.valrorel.fragment.category.FooterView;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.storage.StorageUtils;

public class AudioListAdapter extends BaseFooterAdapter {
    /**
     * 1 selects program rows with a download button and 2 selects common rows with picture and
     * loading tag; the holder fields that get filled depend on it, so it is fixed at construction.
     */
    private int itemType;

    /**
     * Position of the last tapped type 2 row, or -1 for none; that row shows the loading
     * animation. Being public, it can be read or reset from outside the adapter.
     */
    public int clickedPosition = -1;

    public AudioListAdapter(Context context, int type) {
        super(context);
        this.itemType = type;
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getAudio, so the result is null while items is null.
        return getAudio(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // While more data is loading, the last position is drawn as the footer instead of its
        // audio; with 20 items and loadingMore set, position 19 returns the footer.
        if (loadingMore && position == items.size() - 1) {
            // The footer is built once and kept in the shared field, so later binds of this slot
            // return the same instance.
            if (footer == null) {
                footer = new FooterView(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                footer.setLayoutParams(params);
                footer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // No footer listener may be set, so the click is forwarded only when one
                        // exists.
                        if (footerClickListener != null) {
                            footerClickListener.onClick(v);
                        }
                    }
                });
            }
            setFooterStatus(1);
            convertView = footer;
        } else {
            ViewHolder holder;
            // A recycled footer carries no ViewHolder tag, so it is handled like a missing view
            // and a fresh row is inflated.
            if (convertView == null || (convertView != null && convertView == footer)) {
                holder = new ViewHolder();
                if (itemType == 1) {
                    convertView = View.inflate(context, R.layout.library_prog_item, null);
                    holder.title = (TextView) convertView.findViewById(R.id.music_name);
                    holder.downloadIcon = (ImageView) convertView.findViewById(R.id.dowmload_pic);
                    holder.duration = (TextView) convertView.findViewById(R.id.music_duration);
                    holder.playTag = (ImageView) convertView.findViewById(R.id.play_tag);
                    // One shared listener serves every download button and finds its audio through
                    // the button's tag, which is set during binding.
                    holder.downloadIcon.setOnClickListener(downloadClickListener);
                } else if (itemType == 2) {
                    convertView = View.inflate(context, R.layout.library_common_item, null);
                    holder.title = (TextView) convertView.findViewById(R.id.common_item_title);
                    holder.hint = (TextView) convertView.findViewById(R.id.common_item_hint);
                    holder.pic = (CircleImageView) convertView.findViewById(R.id.common_item_pic);
                    holder.playTag = (ImageView) convertView.findViewById(R.id.common_item_play_tag);
                    holder.loadingTag = (ImageView) convertView.findViewById(R.id.common_item_loading_tag);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            KaoLaAudio audio = getAudio(position);
            if (audio != null) {
                if (itemType == 1) {
                    holder.title.setText(audio.name);
                    String duration = TimeUtil.formatDuration(audio.getDuration());
                    holder.duration.setText(duration);
                    // Rows are recycled across positions, so the tag is rewritten on each bind to
                    // point the button at this row's audio.
                    holder.downloadIcon.setTag(audio);
                    // 判断下载状态
                    if (PlaybackState.getDownloadService() != null && PlaybackState.getDownloadService().isQueued(audio)) {
                        holder.downloadIcon.setImageResource(R.drawable.bg_library_downed);
                    } else if (KaoLaAudioDao.getInstance().findById(audio.id) != null) {
                        holder.downloadIcon.setImageResource(R.drawable.bg_library_downed);
                    } else {
                        holder.downloadIcon.setImageResource(R.drawable.bg_library_download_item);
                    }
                    // 更新播放状态
                    KaoLaAudio current = PlayerHolder.getPlayer().getCurrentAudio();
                    // When nothing is playing, playTag keeps whatever visibility the recycled view
                    // last had.
                    if (current != null) {
                        if (current.id == audio.id) {
                            holder.playTag.setVisibility(View.VISIBLE);
                        } else {
                            holder.playTag.setVisibility(View.GONE);
                        }
                    }
                } else if (itemType == 2) {
                    holder.title.setText(audio.name);
                    holder.hint.setText(audio.getDescribe());
                    ImageLoader.getInstance().displayImage(audio.getPicUrl(), holder.pic);

                    // Only the tapped row animates; the others clear the animation, so a recycled
                    // view does not keep spinning from an earlier position.
                    if (clickedPosition == position) {
                        holder.loadingTag.setVisibility(View.VISIBLE);
                        holder.loadingTag.startAnimation(createLoadingAnimation());
                    } else {
                        holder.loadingTag.clearAnimation();
                        holder.loadingTag.setVisibility(View.GONE);
                    }
                    // 更新播放状态
                    KaoLaAudio current = PlayerHolder.getPlayer().getCurrentAudio();
                    if (current != null) {
                        if (current.id == audio.id) {
                            holder.playTag.setImageResource(R.drawable.library_pause_large);
                        } else {
                            holder.playTag.setImageResource(R.drawable.fm_play_large);
                        }
                    }
                }

            }

            // The listener is attached again on each bind because it captures this call's
            // position.
            if (itemType == 2) {
                holder.pic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A second tap on the same row clears clickedPosition, and a tap on
                        // another row moves it there; playback starts in both cases.
                        if (clickedPosition == position) {
                            clickedPosition = -1;
                        } else {
                            clickedPosition = position;
                        }
                        PlayManager.getInstance().startChannel(ChannelItem.ChannelType.ORDER, items, position, OrderType.REDHEARD);
                        // Redraws so the loading tag moves to the new clickedPosition and the play
                        // icons follow the player.
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Caches one inflated row's child views: type 1 fills title, downloadIcon, duration and
     * playTag, and type 2 fills title, hint, pic, playTag and loadingTag.
     */
    static class ViewHolder {
        private ImageView downloadIcon;
        private TextView duration;
        private TextView title;
        private TextView hint;
        private CircleImageView pic;
        private ImageView playTag;
        private ImageView loadingTag;
    }

    public KaoLaAudio getAudio(int position) {
        // Null while items is null; otherwise the base adapter's item cast to KaoLaAudio.
        return items == null ? null : (KaoLaAudio) super.getItem(position);
    }

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KaoLaAudio audio = (KaoLaAudio) v.getTag();
            // Only taps on the dowmload_pic view act; other ids fall through.
            switch (v.getId()) {
                case R.id.dowmload_pic:
                    // The tap is tracked before the storage check, so it is counted even when no
                    // download starts.
                    AnalyticsTracker.trackUiAction("下载", DeviceUtils.getNetworkTypeName());
                    if (StorageUtils.isExternalStorageMounted(true))
                        if (KaoLaAudioDao.getInstance().findById(audio.id) != null) {
                            Toast.makeText(context, "已经下载过了", Toast.LENGTH_SHORT).show();
                        } else if (DownloadStatusDao.getInstance().findById(audio.id) != null) {
                            Toast.makeText(context, "正在下载此音频", Toast.LENGTH_SHORT).show();
                        } else {
                            if (PlaybackState.getDownloadService() != null) {
                                PlaybackState.getDownloadService().addToQueue(audio, true);
                                // Redraws so the row's icon switches to the downloaded image once
                                // the service reports the audio as queued.
                                notifyDataSetChanged();
                            }
                        }
                    break;
                default:
                    break;
            }
        }
    };

}
