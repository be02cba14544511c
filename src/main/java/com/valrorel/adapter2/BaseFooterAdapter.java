/*
 * Base list adapter over a replaceable List<T> that also holds shared state for a load-more
 * footer, which subclasses build their views around. The count and items come straight from the
 * list, and a null list reads as empty. The footer, the loading-more flag and the footer click
 * listener are stored here for subclasses and callers to use.
 */
package com.valrorel.adapter2;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;

import com.selranex.R;
import com.valrorel.fragment.category.FooterView;

import java.util.List;

public abstract class BaseFooterAdapter<T> extends BaseAdapter {

	protected List<T> items;
	protected FooterView footer;
	protected boolean loadingMore = false;
	protected View.OnClickListener footerClickListener;
	protected Context context;
	
	public BaseFooterAdapter(Context context){
		this.context  = context;
	}
	
	public void setItems(List<T> items) {
		this.items = items;
	}
	
	public List<T> getItems(){
		return this.items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();

	}

	@Override
	public T getItem(int position) {
		// With a null list every position returns null; otherwise a position outside the list
		// makes List.get throw.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the position rather than the item when
		// items shift.
		return position;
	}

	public FooterView getFooter() {
		return footer;
	}

	public void setFooterStatus(int status) {
		// footer is never assigned in this class, so status updates are ignored until a subclass
		// sets it.
		if (footer != null) {
			footer.setState(status);
		}
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	public void setFooterClickListener(View.OnClickListener l) {
		footerClickListener = l;
	}
	/**
	 * Builds a new animation on every call, with a linear interpolator so the loading motion runs
	 * at a constant rate.
	 */
	public Animation createLoadingAnimation() {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.fm_audio_loading_anim);
		anim.setInterpolator(new LinearInterpolator());
		return anim;
	}

}
