package com.valrorel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter2.BaseFooterAdapter;
import com.valrorel.domain_v3.Banner;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows banner images in an endlessly scrolling list.
 */
public class AdGalleryAdapter extends BaseFooterAdapter {

    @Override
    public int getCount() {
        // Reports a near-endless count once non-empty items are set so the gallery can keep scrolling.
        // getBanner maps any position back into the list.
        return (items == null || items.size() == 0) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return getBanner(position);
    }

    public AdGalleryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdGalleryHolder holder;
        if (convertView == null) {
            holder = new AdGalleryHolder();
            convertView = View.inflate(context,R.layout.library_ad_gallery_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.advertisement_image);
            holder.title = (TextView) convertView.findViewById(R.id.advertisement_text);
            convertView.setTag(holder);
        } else {
            holder = (AdGalleryHolder) convertView.getTag();
        }

        Banner item = getBanner(position);
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getBannerPic(), holder.image);
        }
        return convertView;
    }

    public class AdGalleryHolder {
        public ImageView image;
        public TextView title;
    }

    public Banner getBanner(int position) {
        // For example, with 3 banners, position 7 maps to index 1. A non-null but empty list yields
        // null.
        return (items == null || items.size() == 0) ? null : (Banner) super.getItem(position % items.size());
    }
}
