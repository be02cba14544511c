/*
 * Grid adapter for the wrong-type dialog that shows the fragment's sign icons and labels, skipping
 * the first three entries. Views are recycled through a ViewHolder stored as the view's tag. Each
 * new cell is sized to the fragment's containerWidth and containerHeight.
 */
package com.valrorel.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.R;

final class RightTypeAdapter extends BaseAdapter {

	final DogFragment fragment;

	RightTypeAdapter(DogFragment paramDogFragment) {
		this.fragment = paramDogFragment;
	}

	@Override
	public final int getCount() {
		// Three fewer cells than signIcons entries. For example, 10 icons give 7 cells, positions
		// 0 to 6.
		return -3 + this.fragment.signIcons.length;
	}

	@Override
	public final Object getItem(int paramInt) {
		return null;
	}

	@Override
	public final long getItemId(int paramInt) {
		return 0L;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		DogFragment.ViewHolder localViewHolder;
		if (paramView == null) {
			paramView = LayoutInflater.from(this.fragment.getActivity())
					.inflate(R.layout.kl_grid_right_type, null);
			paramView.setLayoutParams(new AbsListView.LayoutParams(
					this.fragment.containerWidth, this.fragment.containerHeight));
			localViewHolder = new DogFragment.ViewHolder();
			localViewHolder.icon = ((ImageView) paramView
					.findViewById(R.id.img_icon_dog));
			localViewHolder.label = ((TextView) paramView
					.findViewById(R.id.txt_dog));
			paramView.setTag(localViewHolder);
		} else {
			localViewHolder = (DogFragment.ViewHolder) paramView.getTag();
		}
		// Position p reads index p + 3, so position 0 shows entry 3. signLabels must be at least
		// as long as signIcons.
		localViewHolder.icon.setImageResource(this.fragment.signIcons[paramInt + 3]);
		localViewHolder.label.setText(this.fragment.signLabels[paramInt + 3]);
		return paramView;
	}
}
