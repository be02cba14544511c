/*
 * Binds albums to list rows and reuses one footer view for the last slot while more items load.
 * Each row shows the album's name, description and picture. It also shows a loading spinner when
 * its position equals selectedPosition, and a pause or play icon depending on whether the album's
 * first audio matches the player's current audio by id. Tapping a picture goes to
 * CategoryNewsItemClickListener, which updates selectedPosition, starts playback over the list
 * from getFirstAudios and calls notifyDataSetChanged, so getView redraws the spinner and icons.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter.base.FooterAdapter;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.category.FooterView;
import com.valrorel.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selranex.storage.PlayerHolder;

import java.util.ArrayList;
import java.util.List;

public final class CategoryNewsAdapter extends FooterAdapter {
	/**
	 * A value of -1 means no row is selected; the item click listener toggles it and getView reads
	 * it.
	 */
	public int selectedPosition = -1;
	
	/**
	 * Field initializers run after super(context) returns, so this relies on the superclass having
	 * stored context by then.
	 */
	private Drawable placeholderDrawable = context.getResources().getDrawable(R.drawable.hint_album_retangle);
	
    public CategoryNewsAdapter(Context context){
        super(context);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
        // While loadingMore is set, the row at items.size() - 1 shows the footer instead of an
        // album; with 10 items that is position 9.
        if(loadingMore && position == items.size() - 1){
            // The footer is built once and reused; later calls only hand the same view back to the
            // list.
            if(footer == null){
                footer = new FooterView(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                footer.setLayoutParams(params);

                // The forwarder reads footerClickListener at click time, so a listener set after
                // the footer is created still gets the clicks.
                footer.setOnClickListener(new CategoryNewsFooterClickForwarder(this));
            }// else it means add to a new parent view, and we don't it create again

            setFooterState(1);
            convertView = footer;
        }else{
	    	CategoryNewsHolder holder;
	    	
	    	// A recycled footer carries no CategoryNewsHolder tag, so a new row is inflated
	    	// instead of reusing it.
	    	if(convertView == null || (convertView != null && convertView == footer)){
	    		holder = new CategoryNewsHolder();
	    		convertView = View.inflate(context, R.layout.library_common_item, null);
	    		
	    		holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.common_item_layout);
	    		holder.picView = (CircleImageView)convertView.findViewById(R.id.common_item_pic);
	    		holder.titleView = (TextView)convertView.findViewById(R.id.common_item_title);
	    		holder.hintView = (TextView)convertView.findViewById(R.id.common_item_hint);
	    		holder.playTagView = (ImageView)convertView.findViewById(R.id.common_item_play_tag);
	    		holder.loadingTagView = (ImageView)convertView.findViewById(R.id.common_item_loading_tag);
	    		
	    		convertView.setTag(holder);
	    	}else{
	    		holder = (CategoryNewsHolder)convertView.getTag();
	    	}
	    	
	    	Album album = getAlbum(position);
	    	
	    	// With a null album the recycled row keeps its old texts and icons, but a click
	    	// listener is still attached below.
	    	if(album != null){
	    		holder.titleView.setText(album.name);
	    		holder.hintView.setText(album.getDescribe());

				if(selectedPosition == position){ // click the current item
		    		holder.loadingTagView.setVisibility(View.VISIBLE);
		    		holder.loadingTagView.startAnimation(createLoadingAnimation());
		    	}else{
		    		holder.loadingTagView.clearAnimation();
		    		holder.loadingTagView.setVisibility(View.GONE);
		    	}

				// The play icon is only set when something is playing and the album has audios;
				// otherwise the recycled row keeps its previous icon.
				KaoLaAudio currentAudio = PlayerHolder.getPlayer().getCurrentAudio();
				if(currentAudio != null){
					List<KaoLaAudio> audios = album.getAudioList();
					if(audios != null && audios.size() > 0){
						KaoLaAudio firstAudio = audios.get(0);
						if(firstAudio != null && firstAudio.id == currentAudio.id){
							holder.playTagView.setImageResource(R.drawable.library_pause_large);
						}else{
							holder.playTagView.setImageResource(R.drawable.fm_play_large);
						}
					}
				}
	    		
				ImageLoader.getInstance().displayImage(album.getPicUrl(), holder.picView);
	    	}
	    	
	    	// A new listener on each bind ties the recycled view to its current position.
	    	holder.picView.setOnClickListener(new CategoryNewsItemClickListener(this, position));
        }
		return convertView;
	}
	
	/**
	 * Returns null when items is null; a non-Album item would throw ClassCastException.
	 */
	public Album getAlbum(int position){
		return items == null ? null : (Album)super.getItem(position);
	}
    
    /**
     * Returns the item through getAlbum, so callers get an Album with the same null handling.
     */
    @Override
    public Object getItem(int position){
        return getAlbum(position);
    }

	// First audio of every album, or null when there are no items
	static List<KaoLaAudio> getFirstAudios(CategoryNewsAdapter adapter){
		// Null entries, non-Albums and albums without a first audio are skipped. The click handler
		// looks the tapped album's first audio up in this list.
		if(adapter.items != null && adapter.items.size() > 0){
			List<KaoLaAudio> audios = new ArrayList<KaoLaAudio>();
			for(Object item : adapter.items){
				if(item != null && item instanceof Album){
					List<KaoLaAudio> tempAudios = ((Album)item).getAudioList();
					if(tempAudios != null && tempAudios.size() > 0){
						KaoLaAudio audio = tempAudios.get(0);
						if(audio != null){
							audios.add(audio);
						}
					}
				}
			}
			return audios;
		}
		// Returns null rather than an empty list, and the click listener treats that as no match.
		return null;
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	static final class CategoryNewsHolder{
		private RelativeLayout itemLayout;
		private CircleImageView picView;
		private TextView titleView;
		private TextView hintView;//describe
		
		private ImageView playTagView;//indicator of play
		private ImageView loadingTagView;//indicator of loading
	}
}
