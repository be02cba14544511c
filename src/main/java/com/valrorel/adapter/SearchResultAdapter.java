/*
 * Shows mixed search results in one list: String section titles, Album, KaoLaAudio and Radio
 * entries, each with its own view type chosen by the item's runtime class. Each type inflates and
 * binds its own row, and taps start playback through PlayManager. An album picture plays a queue
 * of the first audio of each album, an audio row plays every audio in the list, and a radio row
 * starts that radio by id. Tapping elsewhere on an album row opens AlbumFragment. clickedPosition
 * marks the row with the loading animation and is toggled before notifyDataSetChanged redraws.
 * While loadingMore is set, the last position shows the shared FooterView.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.adapter2.BaseFooterAdapter;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.domain_v3.Radio;
import com.valrorel.fragment.album.AlbumFragment;
import com.valrorel.fragment.category.FooterView;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selranex.storage.PlayerHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseFooterAdapter<Object> {
    private Drawable placeholder = context.getResources().getDrawable(R.drawable.hint_album_retangle);

    /**
     * Position of the last tapped result row, or -1 for none; that row shows the loading
     * animation.
     */
    public int clickedPosition = -1;

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four values getItemViewType returns; the list recycles views only within one
        // type, so a title view is never handed to an album row.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // String gives 0, Album 1 and KaoLaAudio 2; anything else, including a null item, gives 3
        // and is bound as a Radio.
        return getItem(position) instanceof String ? 0 : getItem(position) instanceof Album ? 1 : getItem(position) instanceof KaoLaAudio ? 2 : 3;
    }

    @Override
    public Object getItem(int position) {
        // Null while items is null, so the type checks and casts below see null instead of
        // reaching the base adapter.
        return items == null ? null : super.getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TitleHolder holder1;
        ItemHolder holder2;
        // While more data is loading, the last position returns the footer regardless of its
        // item's type.
        if (loadingMore && position == items.size() - 1) {
            if (footer == null) {
                footer = new FooterView(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

        } else if (getItemViewType(position) == 0) {
            // The footer slot reports the type of the item under it, so the footer can come back
            // as convertView for any type; it has no holder, so a fresh row is inflated.
            if (convertView == null || (convertView != null && convertView == footer)) {
                convertView = View.inflate(context, R.layout.library_search_title, null);
                holder1 = new TitleHolder();
                holder1.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder1);
            } else {
                holder1 = (TitleHolder) convertView.getTag();
            }
            String title = (String) getItem(position);
            holder1.title.setText(title);

        } else if (getItemViewType(position) == 1) {
            if (convertView == null || (convertView != null && convertView == footer)) {
                convertView = View.inflate(context, R.layout.library_common_item, null);
                holder2 = new ItemHolder();
                holder2.layout = (RelativeLayout) convertView.findViewById(R.id.common_item_layout);
                holder2.pic = (CircleImageView) convertView.findViewById(R.id.common_item_pic);
                holder2.title = (TextView) convertView.findViewById(R.id.common_item_title);
                holder2.hint = (TextView) convertView.findViewById(R.id.common_item_hint);

                holder2.playTag = (ImageView) convertView.findViewById(R.id.common_item_play_tag);
                holder2.loadingTag = (ImageView) convertView.findViewById(R.id.common_item_loading_tag);

                convertView.setTag(holder2);
            } else {
                holder2 = (ItemHolder) convertView.getTag();
            }

            // Final so the click listeners below can capture this album.
            final Album album = (Album) getItem(position);
            if (album != null) {
                holder2.title.setText(album.name);
                holder2.hint.setText(album.getDescribe());
                // Only the tapped row animates; the others clear the animation so a recycled view
                // stops spinning.
                if (clickedPosition == position) {
                    holder2.loadingTag.setVisibility(View.VISIBLE);
                    holder2.loadingTag.startAnimation(createLoadingAnimation());
                } else {
                    holder2.loadingTag.clearAnimation();
                    holder2.loadingTag.setVisibility(View.GONE);
                }

                // 更新播放状态
                KaoLaAudio current = PlayerHolder.getPlayer().getCurrentAudio();
                // When nothing is playing, the play icon keeps the image the recycled view last
                // had.
                if (current != null) {
                    if (album.id == current.id) {
                        holder2.playTag.setImageResource(R.drawable.library_pause_large);
                    } else {
                        holder2.playTag.setImageResource(R.drawable.fm_play_large);
                    }
                }

                ImageLoader.getInstance().displayImage(album.getPicUrl(), holder2.pic);
            }

            // Attached even when the album is null, and attached again on each bind because it
            // captures this call's position.
            holder2.pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickedPosition == position) {
                        clickedPosition = -1;
                    } else {
                        clickedPosition = position;
                    }
                    // index is this row's place in the album-only list. Example: with a title at
                    // 0 and albums at 1 to 3, tapping position 2 plays index 1.
                    int index = -1;
                    List<KaoLaAudio> list = new ArrayList<KaoLaAudio>();
                    // 过滤出所有的专辑
                    for (int i = 0; i < getCount(); i++) {
                        Object obj = getItem(i);
                        if (obj != null && obj instanceof Album) {
                            List<KaoLaAudio> audios = ((Album) obj).getAudioList();
                            // Each album adds only its first audio to the queue; one without
                            // audios adds none, and a tap on it plays nothing.
                            if (audios != null && !audios.isEmpty()) {
                                if (i == position) {
                                    index = list.size();
                                }
                                list.add(audios.get(0));
                            }
                        }
                    }

                    // A tapped album without audios leaves index at -1, so no playback starts, yet
                    // clickedPosition still toggles and the list redraws.
                    if (index >= 0) {
                        PlayManager.getInstance().startChannel(ChannelItem.ChannelType.ORDER, list, index, OrderType.SEARCH);
                    }
                    notifyDataSetChanged();
                }
            });

            // A tap elsewhere on the row opens AlbumFragment for this album instead of playing it.
            // The album is passed serialized under "com.selranex.ser", and context must be a
            // LibraryActivity.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("com.selranex.ser", album);

                    AlbumFragment showFragment = new AlbumFragment();
                    showFragment.setArguments(bundle);

                    ((LibraryActivity) context).showFragment(showFragment);
                }
            });
        } else if (getItemViewType(position) == 2) {
            // This holder is replaced by the stored tag when a view is recycled.
            ItemHolder holder = new ItemHolder();
            if (convertView == null || (convertView != null && convertView == footer)) {
                convertView = View.inflate(context, R.layout.library_common_item, null);

                holder.title = (TextView) convertView.findViewById(R.id.common_item_title);
                holder.hint = (TextView) convertView.findViewById(R.id.common_item_hint);
                holder.pic = (CircleImageView) convertView.findViewById(R.id.common_item_pic);

                holder.playTag = (ImageView) convertView.findViewById(R.id.common_item_play_tag);
                holder.loadingTag = (ImageView) convertView.findViewById(R.id.common_item_loading_tag);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            // Final so the row's click listener can capture it.
            final KaoLaAudio audio = (KaoLaAudio) getItem(position);
            if (audio != null) {

                holder.title.setText(audio.name);
                holder.hint.setText(audio.getDescribe());
                ImageLoader.getInstance().displayImage(audio.getPicUrl(), holder.pic);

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
                    if (audio.id == current.id) {
                        holder.playTag.setImageResource(R.drawable.library_pause_large);
                    } else {
                        holder.playTag.setImageResource(R.drawable.fm_play_large);
                    }
                }

                // The whole row plays; audio rows have no separate picture listener.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (clickedPosition == position) {
                            clickedPosition = -1;
                        } else {
                            clickedPosition = position;
                        }
                        // startIndex is the position of the first audio row, so position -
                        // startIndex is the tapped row's index in the audio list only while audio
                        // rows sit together. With a title at 0, albums at 1 to 3, a title at 4 and
                        // audios at 5 to 9, tapping 7 plays index 2.
                        int startIndex = -1;
                        List<KaoLaAudio> list = new ArrayList<KaoLaAudio>();
                        // 过滤出所有的音频
                        for (int i = 0; i < getCount(); i++) {
                            Object obj = getItem(i);
                            if (obj != null && obj instanceof KaoLaAudio) {
                                if (startIndex == -1) {
                                    startIndex = i;
                                }
                                KaoLaAudio audio = (KaoLaAudio) obj;
                                list.add(audio);
                            }
                        }

                        // The queue holds every KaoLaAudio in the adapter, in list order.
                        PlayManager.getInstance().startChannel(ChannelItem.ChannelType.ORDER, list, position - startIndex, OrderType.SEARCH);
                        notifyDataSetChanged();
                    }
                });
            }
        } else if (getItemViewType(position) == 3) {
            ItemHolder holder = new ItemHolder();
            if (convertView == null || (convertView != null && convertView == footer)) {
                convertView = View.inflate(context, R.layout.library_common_item, null);

                holder.pic = (CircleImageView) convertView.findViewById(R.id.common_item_pic);
                holder.title = (TextView) convertView.findViewById(R.id.common_item_title);
                holder.titleCenter = (TextView) convertView.findViewById(R.id.common_item_title_center);

                holder.playTag = (ImageView) convertView.findViewById(R.id.common_item_play_tag);
                holder.loadingTag = (ImageView) convertView.findViewById(R.id.common_item_loading_tag);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            final Radio radio = (Radio) getItem(position);
            if (radio != null) {
                // Radio rows show the name in the centered title; INVISIBLE keeps the normal
                // title's space in the layout, and no hint is bound.
                holder.title.setVisibility(View.INVISIBLE);
                holder.titleCenter.setVisibility(View.VISIBLE);
                holder.titleCenter.setText(radio.name);
                ImageLoader.getInstance().displayImage(radio.getPicUrl(), holder.pic);

                if (clickedPosition == position) {
                    holder.loadingTag.setVisibility(View.VISIBLE);
                    holder.loadingTag.startAnimation(createLoadingAnimation());
                } else {
                    holder.loadingTag.clearAnimation();
                    holder.loadingTag.setVisibility(View.GONE);
                }

                // A radio counts as playing when the channel store's current channel has its id,
                // not when the current audio matches.
                if (PlayManager.getInstance().getChannelStore().getCurrent() != null
                        && PlayManager.getInstance().getChannelStore().getCurrent().getChannelId() == radio.id) {
                    holder.playTag.setVisibility(View.VISIBLE);
                } else {
                    holder.playTag.setVisibility(View.GONE);
                }

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (clickedPosition == position) {
                            clickedPosition = -1;
                        } else {
                            clickedPosition = position;
                        }
                        // Starts by id alone, so no queue is built for radio rows.
                        PlayManager.getInstance().startChannelById(radio.id, OrderType.SEARCH);
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Holds the single text view of a section title row.
     */
    static class TitleHolder {
        TextView title;
    }

    /**
     * Shared by album, audio and radio rows: layout is filled only for albums, hint for albums and
     * audios, and titleCenter only for radios.
     */
    static class ItemHolder {
        private RelativeLayout layout;
        private CircleImageView pic;
        private TextView title;
        private TextView titleCenter;
        private TextView hint;
        private ImageView playTag;
        private ImageView loadingTag;
    }
}
