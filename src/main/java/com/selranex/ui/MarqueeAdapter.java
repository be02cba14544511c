package com.selranex.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One image per drawable id, in the order given; the marquee shows them in turn.
 */
public class MarqueeAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<Integer> resIds;

	public MarqueeAdapter(Context context, ArrayList<Integer> resIds) {
		this.context = context;
		this.resIds = resIds;
	}

	@Override
	public int getCount() {
		return resIds.size();
	}

	@Override
	public Object getItem(int position) {
		return resIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		image.setImageResource(resIds.get(position));
		return image;
	}
}
