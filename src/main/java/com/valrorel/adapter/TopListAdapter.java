package com.valrorel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter.base.FooterAdapter;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selranex.storage.PlayerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranked album list with no footer handling. Every item must be an Album.
 */
public final class TopListAdapter extends FooterAdapter {
	/**
	 * Adapter position showing the loading animation, or -1 for none.
	 */
	public int selectedPosition = -1;

	public TopListAdapter(Context context){
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		TopItemHolder holder;

		// Any non-null convertView is reused, so it must carry a TopItemHolder tag.
		if(convertView == null){
			holder = new TopItemHolder();
			convertView = View.inflate(context, R.layout.library_top_item, null);

			holder.picView = (CircleImageView)convertView.findViewById(R.id.common_item_pic);
			holder.titleView = (TextView)convertView.findViewById(R.id.common_item_title);
			holder.hintView = (TextView)convertView.findViewById(R.id.common_item_hint);

			holder.tipView = (ImageView)convertView.findViewById(R.id.common_item_tip);
			holder.numView = (TextView)convertView.findViewById(R.id.common_item_num);

			holder.playTagView = (ImageView)convertView.findViewById(R.id.common_item_play_tag);
			holder.loadingTagView = (ImageView)convertView.findViewById(R.id.common_item_loading_tag);

			convertView.setTag(holder);
		}else{
			holder = (TopItemHolder)convertView.getTag();
		}

		Album topAlbum = getAlbum(position);

		if(topAlbum != null){
			ImageLoader.getInstance().displayImage(topAlbum.getPicUrl(), holder.picView);
			holder.titleView.setText(topAlbum.name);
			holder.hintView.setText(topAlbum.getDescribe());
			
			String indexStr;
			
			// One-digit ranks get two leading spaces. Position 0 shows "  1", and position 9 shows
			// "10".
			if(position < 9){
				indexStr = "  " + (position + 1);
			}else{
				indexStr = "" + (position + 1);
			}
			
			holder.numView.setText(indexStr);

			// Non-selected rows clear the animation, since a recycled view may still be running
			// it.
			if(selectedPosition == position){ // click the current item
				holder.loadingTagView.setVisibility(View.VISIBLE);
				holder.loadingTagView.startAnimation(createLoadingAnimation());
			}else{
				holder.loadingTagView.clearAnimation();
				holder.loadingTagView.setVisibility(View.GONE);
			}

			KaoLaAudio currentAudio = PlayerHolder.getPlayer().getCurrentAudio();

			if(currentAudio != null){
				// The album counts as playing when its first audio is the current one. An album
				// with a null or empty audio list counts as not playing.
				List<KaoLaAudio> albumAudios = topAlbum.getAudioList();
				KaoLaAudio firstAudio = (albumAudios == null || albumAudios.isEmpty()) ? null : albumAudios.get(0);
				if(firstAudio != null && firstAudio.id == currentAudio.id){ //when the album is the first audio, means current album is playing
					holder.playTagView.setImageResource(R.drawable.library_pause_large);
				}else{
					holder.playTagView.setImageResource(R.drawable.fm_play_large);
				}
			}

			holder.picView.setOnClickListener(new TopItemClickListener(this, position));
		}

		return convertView;
	}
	
    @Override
    public Object getItem(int position){
        return getAlbum(position);
    }

	/**
	 * Returns null when items is null.
	 */
	public Album getAlbum(int position){
		return items == null ? null : (Album)super.getItem(position);
	}

	// First audio of every album, or null when there are no items
	static List<KaoLaAudio> getFirstAudios(TopListAdapter adapter){
		// Albums with a null or empty audio list or a null first audio are skipped. The click listener
		// looks the tapped album's first audio up in this list.
		if(adapter.items != null && adapter.items.size() > 0){
			List<KaoLaAudio> firstAudios = new ArrayList<KaoLaAudio>();
			for(Object item : adapter.items){
				List<KaoLaAudio> audios = ((Album)item).getAudioList();
				if(audios != null && !audios.isEmpty()){
					KaoLaAudio first = audios.get(0);
					if(first != null){
						firstAudios.add(first);
					}
				}
			}
			return firstAudios;
		}
		return null;
	}
    
    static final class TopItemHolder{
		private CircleImageView picView;
		private TextView titleView;
		private TextView hintView;  //describe
		
		private ImageView tipView;
		private TextView numView;
		
		private ImageView playTagView;//indicator of play
		private ImageView loadingTagView;//indicator of loading
	}
}
