/*
 * Feeds banners to an AdapterView as an endless carousel. When any banners exist, getCount reports
 * Integer.MAX_VALUE, and getBanner folds every position back into the real list by modulo, so
 * scrolling never reaches an end. Rows are recycled through a BannerHolder stored as the view's
 * tag, and each bound row gets only its banner picture through ImageLoader.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter.base.FooterAdapter;
import com.valrorel.domain_v3.Banner;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class BannerAdapter extends FooterAdapter {
	/**
	 * Holds child views found once at inflation, so a recycled row skips findViewById.
	 */
	public final class BannerHolder {
		public TextView textView;
		public ImageView imageView;

		public BannerHolder() {
		}
	}

	// INHERITED METHODS:
	
	public BannerAdapter(Context c) {
		super(c);
	}

	@Override
	public final Object getItem(int position) {
		return getBanner(position);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		BannerHolder holder;
		if (view == null) {
			holder = new BannerHolder();
			view = View.inflate(this.context, R.layout.library_ad_gallery_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.advertisement_image);
			holder.textView = (TextView) view.findViewById(R.id.advertisement_text);
			view.setTag(holder);
		} else {
			holder = (BannerHolder)view.getTag();
		}
		final Banner banner = getBanner(position);
		if(banner != null){
			ImageLoader.getInstance().displayImage(banner.getBannerPic(), holder.imageView);
		}
		return view;
	}
	
	@Override
	public final int getCount() {
		// Zero for a null or empty list, so nothing is shown and getBanner never divides by an
		// empty size.
		return ((this.items != null && this.items.size() > 0) ? Integer.MAX_VALUE : 0);
	}

	// GET PRIVATE DATA:
	
	private Banner getBanner(int position) {
		// Wraps the position into the list, e.g. position 7 with 3 banners gives 7 % 3 = 1, the
		// second banner.
		return (items!=null? (Banner)super.getItem(position % this.items.size()):null);
	}
}
