/*
 * Binds a list of Radio items to rows that show a picture and a name, loaded through ImageLoader.
 * While loadingMore is set, the last position shows a shared FooterView whose width is the screen
 * width, so the context must be an Activity. These rows have no click handling of their own.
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
import com.valrorel.domain_v3.Radio;
import com.valrorel.fragment.category.FooterView;
import com.valrorel.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RadioListAdapter extends BaseFooterAdapter {

    /**
     * Field initializers run after the superclass constructor returns, so this relies on context
     * having been set there.
     */
    private Drawable placeholder = context.getResources().getDrawable(R.drawable.hint_album_retangle);

    public int clickedPosition = 0;

    public RadioListAdapter(Context context) {
        super(context);
    }

    @Override
    public Object getItem(int position) {
        return getRadio(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // While more data is loading, the last position returns the footer instead of a radio row.
        if (loadingMore && position == items.size() - 1) {
            if (footer == null) {
                footer = new FooterView(context);
                // The screen width is read through a cast of context to Activity; any other
                // context type throws ClassCastException here.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AppUtils.getScreenWidth((Activity) context),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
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
            ViewHolder holder;
            // A recycled footer carries no ViewHolder tag, so a fresh row is inflated instead of
            // reusing it.
            if (convertView == null || (convertView != null && convertView == footer)) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.library_dj_item, null);
                holder.pic = (ImageView) convertView.findViewById(R.id.dj_item_pic);
                holder.title = (TextView) convertView.findViewById(R.id.dj_item_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Radio radio = getRadio(position);
            if (radio != null) {
                holder.title.setText(radio.name);
                ImageLoader.getInstance().displayImage(radio.getPicUrl(), holder.pic);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView pic;
        private TextView title;
    }

    public Radio getRadio(int position) {
        // Null while items is null; otherwise the base adapter's item cast to Radio.
        return items == null ? null : (Radio) super.getItem(position);

    }

}
