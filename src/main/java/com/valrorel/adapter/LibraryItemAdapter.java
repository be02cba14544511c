/*
 * Lists audio items with cover, title and album name, and marks their play state. playingPosition
 * holds the row the user last tapped, which LibraryItemClickListener toggles, and that row shows
 * an animated loading indicator. The play or pause icon instead compares each audio's id with the
 * player's current audio. Every bind attaches a cover click listener carrying that row's index.
 */
package com.valrorel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.valrorel.adapter.base.FooterAdapter;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selranex.storage.PlayerHolder;

public final class LibraryItemAdapter extends FooterAdapter {
	
	/**
	 * -1 means no row is selected; LibraryItemClickListener sets and clears this value.
	 */
	public int playingPosition = -1;
	public long playingId = -1L;

	// PRIVATE TYPES:

	static final class ItemHolder {
		private RelativeLayout layoutView;
		private CircleImageView avatarView;
		private TextView titleView;
		private TextView hintView;
		private ImageView playTag;
		private ImageView loadingTag;
	}

	// INHERITED METHODS:
	
	public LibraryItemAdapter(Context c) {
		super(c);
	}

	@Override
	public final Object getItem(int position) {
		return getAudio(position);
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		ItemHolder holder;
		if (view == null) {
			holder = new ItemHolder();
			view = View.inflate(this.context, R.layout.library_common_item, null);
			holder.layoutView = (RelativeLayout) view.findViewById(R.id.common_item_layout);
			holder.avatarView = (CircleImageView) view.findViewById(R.id.common_item_pic);
			holder.titleView = (TextView) view.findViewById(R.id.common_item_title);
			holder.hintView = (TextView) view.findViewById(R.id.common_item_hint);
			holder.playTag = (ImageView) view.findViewById(R.id.common_item_play_tag);
			holder.loadingTag = (ImageView) view.findViewById(R.id.common_item_loading_tag);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}
		final KaoLaAudio audio = getAudio(index);
		if (audio != null) {
			ImageLoader.getInstance().displayImage(audio.getPicUrl(), holder.avatarView);
			holder.titleView.setText(audio.name);
			holder.hintView.setText(audio.getAlbumName());
			// The else branch stops the animation and hides the indicator, because a recycled view
			// may still carry it from another row.
			if(playingPosition == index) {
				holder.loadingTag.setVisibility(View.VISIBLE);
				holder.loadingTag.startAnimation(createLoadingAnimation());
			}
			else {
				holder.loadingTag.clearAnimation();
				holder.loadingTag.setVisibility(View.GONE);
			}
			final KaoLaAudio playing = PlayerHolder.getPlayer().getCurrentAudio();
			// When the player has no current audio, the icon is left as it is.
			if (playing != null) {
				if (audio.id == playing.id) holder.playTag.setImageResource(R.drawable.library_pause_large);
				else holder.playTag.setImageResource(R.drawable.fm_play_large);
			}
			// A new listener is made on each bind, so the captured index always matches the row's
			// current position.
			holder.avatarView.setOnClickListener(new LibraryItemClickListener(this,index));
		}
		return view;
	}
	
	// GET PRIVATE DATA:
	
	public final KaoLaAudio getAudio(int position) {
		return (this.items != null ? (KaoLaAudio) super.getItem(position) : null);
	}
}
