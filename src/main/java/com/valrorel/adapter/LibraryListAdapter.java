/*
 * List adapter for library audio rows, using one of two layouts chosen at construction. Type 1
 * shows title, duration, a download icon and a playing mark; type 2 shows title, hint, a cover
 * image and play and loading marks. While more items load, the last position renders a shared
 * footer view instead. Icon clicks go to DownloadClickListener2, cover clicks to
 * PositionClickListener and footer clicks to FooterClickListener; these read or change this
 * adapter's state and call notifyDataSetChanged to rebind.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.push.DateFormatUtils;
import com.valrorel.DownloadServiceHolder;
import com.valrorel.adapter.base.FooterAdapter;
import com.valrorel.db.AudioDao;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.category.FooterView;
import com.valrorel.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selranex.storage.PlayerHolder;

public final class LibraryListAdapter extends FooterAdapter {

    /**
     * Only the values 1 and 2 are handled by getView.
     */
    private int viewType;
    /**
     * One listener serves every download icon and finds the audio from the icon's tag.
     */
    private View.OnClickListener downloadClickListener = new DownloadClickListener2(this);
    /**
     * Marks the type 2 row whose loading animation runs, and -1 means none. PositionClickListener
     * toggles it.
     */
    public int playingPosition = -1;

    public LibraryListAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    @Override
    public Object getItem(int position) {
        return getAudio(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        LibraryViewHolder holder;
        // While loading more, the last slot shows the footer: with 20 items, position 19 renders
        // the footer instead of its audio. The footer is built once and then kept.
        if (loadingMore && position == items.size() - 1) {
            if (footer == null) {
                footer = new FooterView(context);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                footer.setLayoutParams(param);
                footer.setOnClickListener(new FooterClickListener(this));
            }
            setFooterState(1);
            view = footer;
        } else {
            // A recycled footer carries no holder tag, so it can't be reused as a row and a fresh
            // row is inflated instead.
            if (convertView == null || convertView == footer) {
                holder = new LibraryViewHolder();

                // Views are looked up once here and then reused through the holder.
                if (viewType == 1) {
                    view = View.inflate(context, R.layout.library_prog_item, null);
                    holder.titleView = (TextView) view.findViewById(R.id.music_name);
                    holder.downloadIcon = (ImageView) view.findViewById(R.id.dowmload_pic);
                    holder.durationView = (TextView) view.findViewById(R.id.music_duration);
                    holder.playTagImage = (ImageView) view.findViewById(R.id.play_tag);
                    holder.downloadIcon.setOnClickListener(downloadClickListener);
                } else if (viewType == 2) {
                    view = View.inflate(context, R.layout.library_common_item, null);
                    holder.titleView = (TextView) view.findViewById(R.id.common_item_title);
                    holder.hintView = (TextView) view.findViewById(R.id.common_item_hint);
                    holder.coverImage
                            = (CircleImageView) view.findViewById(R.id.common_item_pic);
                    holder.playTagImage = (ImageView) view.findViewById(R.id.common_item_play_tag);
                    holder.loadingTag = (ImageView) view.findViewById(R.id.common_item_loading_tag);
                }
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (LibraryViewHolder) view.getTag();
            }

            KaoLaAudio audio = getAudio(position);
            if (audio != null) {
                if (viewType == 1) {
                    holder.titleView.setText(audio.name);
                    String sDuration = DateFormatUtils.formatDuration(audio.getDuration());
                    holder.durationView.setText(sDuration);
                    // Lets the shared download listener tell which audio was tapped.
                    holder.downloadIcon.setTag(audio);

                    // The icon shows as downloaded if either the service or the audio store
                    // reports the audio.
                    if (DownloadServiceHolder.getService() != null &&
                            DownloadServiceHolder.getService().isDownloaded(audio)) {
                        holder.downloadIcon.setImageResource(R.drawable.bg_library_downed);
                    } else if (AudioDao.getInstance().exists2(audio)) {
                        holder.downloadIcon.setImageResource(R.drawable.bg_library_downed);
                    } else {
                        holder.downloadIcon.setImageResource(R.drawable.bg_library_download_item);
                    }

                    // The play mark is shown only on the row of the audio the player holds. With
                    // no current audio, it keeps its last visibility.
                    KaoLaAudio curAudio = PlayerHolder.getPlayer().getCurrentAudio();
                    if (curAudio != null) {
                        if (curAudio.id == audio.id) {
                            holder.playTagImage.setVisibility(View.VISIBLE);
                        } else {
                            holder.playTagImage.setVisibility(View.GONE);
                        }
                    }
                } else if (viewType == 2) {
                    holder.titleView.setText(audio.name);
                    holder.hintView.setText(audio.getHint());
                    ImageLoader.getInstance().displayImage(audio.getPicUrl(), holder.coverImage);

                    // A fresh loading animation is started on every bind of the selected row.
                    if (playingPosition == position) {
                        holder.loadingTag.setVisibility(View.VISIBLE);
                        holder.loadingTag.startAnimation(createLoadingAnimation());
                    } else {
                        holder.loadingTag.clearAnimation();
                        holder.loadingTag.setVisibility(View.GONE);
                    }

                    KaoLaAudio curAudio = PlayerHolder.getPlayer().getCurrentAudio();
                    if (curAudio != null) {
                        if (curAudio.id == audio.id) {
                            holder.playTagImage.setImageResource(R.drawable.library_pause_large);
                        } else {
                            holder.playTagImage.setImageResource(R.drawable.fm_play_large);
                        }
                    }
                }
            }

            if (viewType == 2) {
                // A new listener on each bind captures this row's position.
                holder.coverImage.setOnClickListener(new PositionClickListener(this, position));
            }
        }

        return view;
    }

    /**
     * Returns null when no list is set; otherwise it casts the base adapter's item.
     */
    public KaoLaAudio getAudio(int position) {
        return items == null ? null : (KaoLaAudio) super.getItem(position);
    }

    /**
     * Fields are filled per layout: durationView and downloadIcon only for type 1, and hintView,
     * coverImage and loadingTag only for type 2.
     */
    static final class LibraryViewHolder {
        private TextView titleView;
        private TextView hintView;
        private TextView durationView;
        private ImageView downloadIcon;
        private CircleImageView coverImage;
        private ImageView playTagImage;
        private ImageView loadingTag;
    }
}
