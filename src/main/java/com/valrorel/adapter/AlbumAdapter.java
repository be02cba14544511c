/*
 * Shows albums as rows, each with a picture loaded by ImageLoader and a title. Rows come from the
 * base adapter's items list. While loadingMore is set, the slot for the last entry in items is
 * drawn as a footer view instead of an album. That footer is created once, kept in the shared
 * footer field, and reused on later calls. Clicks on the footer are passed on to
 * footerClickListener when one is set.
 */
package com.valrorel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter2.BaseFooterAdapter;
import com.valrorel.domain_v3.Album;
import com.valrorel.fragment.category.FooterView;
import com.valrorel.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumAdapter extends BaseFooterAdapter {

    /**
     * Field initializers run after super(context) returns, so context is already assigned by the
     * base constructor when this line runs.
     */
    private Drawable placeholderDrawable = context.getResources().getDrawable(R.drawable.hint_album_retangle);

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // The last entry in items is drawn as the footer only while loadingMore is true; otherwise
        // it renders as an ordinary album row.
        if (loadingMore && position == items.size() - 1) {
            if (footer == null) {
                footer = new FooterView(context);
                // The context is cast to Activity to measure the screen width, so this adapter
                // must be built with an Activity context.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AppUtils.getScreenWidth((Activity) context), AbsListView.LayoutParams.WRAP_CONTENT);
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
            // A recycled footer has no AlbumViewHolder tag, so a fresh album row is inflated
            // instead of reusing it.
            if (convertView == null || (convertView != null && convertView == footer)) {
                holder = new AlbumViewHolder();
                convertView = View.inflate(context, R.layout.library_dj_item, null);
                holder.picture = (ImageView) convertView.findViewById(R.id.dj_item_pic);
                holder.title = (TextView) convertView.findViewById(R.id.dj_item_title);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }
            Album album = getAlbum(position);
            if (album != null) {
                holder.title.setText(album.name);
                holder.picture.setTag(album.getPicUrl());
                ImageLoader.getInstance().displayImage(album.getPicUrl(), holder.picture);
            }
        }
        return convertView;
    }

    public Album getAlbum(int position) {
        // Returns null when items has not been set; otherwise the entry is cast to Album.
        return items == null ? null : (Album) super.getItem(position);
    }

    static class AlbumViewHolder {
        private ImageView picture;
        private TextView title;
    }

}
