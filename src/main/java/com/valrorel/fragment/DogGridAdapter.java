/*
 * Feeds a grid with one cell per entry in the fragment's signIcons array. Each cell shows the icon
 * and label at that index. A new cell is inflated at the fragment's container size and gets a
 * ViewHolder stored in its tag. Recycled cells are rebound through that holder instead of being
 * inflated again.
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

final class DogGridAdapter extends BaseAdapter {
    final DogFragment fragment;

    DogGridAdapter(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        // The count comes from signIcons alone, so signLabels must be at least as long or getView
        // fails on a label index.
        return this.fragment.signIcons.length;
    }

    @Override
    public final Object getItem(int position) {
        // No item objects are exposed; DogItemClickListener resolves taps by position instead.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AbsListView.LayoutParams layoutParams;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.kl_grid_add_dog, null);
            // The fixed cell size is applied only when a cell is first inflated; recycled cells
            // keep the params they got then.
            layoutParams = new AbsListView.LayoutParams(this.fragment.containerWidth, this.fragment.containerHeight);
        } else {
            // A recycled view always carries the ViewHolder set below, so only the icon and label
            // need rebinding.
            DogFragment.ViewHolder holder = (DogFragment.ViewHolder) convertView.getTag();
            holder.icon.setImageResource(this.fragment.signIcons[position]);
            holder.label.setText(this.fragment.signLabels[position]);
            return convertView;
        }

        convertView.setLayoutParams(layoutParams);
        DogFragment.ViewHolder viewHolder = new DogFragment.ViewHolder();
        viewHolder.icon = ((ImageView) convertView.findViewById(R.id.img_icon_dog));
        viewHolder.label = ((TextView) convertView.findViewById(R.id.txt_dog));
        convertView.setTag(viewHolder);
        viewHolder.icon.setImageResource(this.fragment.signIcons[position]);
        viewHolder.label.setText(this.fragment.signLabels[position]);
        return convertView;
    }
}
