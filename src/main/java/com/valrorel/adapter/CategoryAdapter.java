/*
 * Binds Category entries from the base adapter's items list into rows, each with a picture loaded
 * by ImageLoader and a name. There is no footer handling here, so every position is drawn as a
 * category row.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter2.BaseFooterAdapter;
import com.valrorel.domain_v3.Category;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CategoryAdapter extends BaseFooterAdapter {

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	public CategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // The holder built on first inflation is kept in the view's tag and read back whenever the
        // row is recycled.
        if (convertView == null ) {
        	holder = new CategoryViewHolder();
        	convertView = View.inflate(context, R.layout.library_category_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.category_item_layout);
            holder.pic = (ImageView) convertView.findViewById(R.id.category_item_pic);
            holder.title = (TextView) convertView.findViewById(R.id.category_item_title);			
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        Category category = getCategory(position);
        // With a null category, a recycled row keeps the previous picture and title.
        if (category != null) {
        	ImageLoader.getInstance().displayImage(category.getPic(), holder.pic);
        	holder.title.setText(category.name);
        }
		
		return convertView;
	}

	public Category getCategory(int position) {
		// Returns null when items is null; otherwise the entry is cast to Category.
		return items == null ? null : (Category) super.getItem(position);
	}
	
	protected class CategoryViewHolder {
        private RelativeLayout layout;
        private ImageView pic;
        private TextView title;
	}
}
