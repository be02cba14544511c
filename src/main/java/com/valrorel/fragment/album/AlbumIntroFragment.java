package com.valrorel.fragment.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selranex.R;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.Host;

/**
 * The album's introduction tab: its description and its first host (picture, name and intro).
 * The album comes in the "com.selranex.ser" argument.
 */
public class AlbumIntroFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.library_album_intro, container, false);
		Album album = (Album) getArguments().getSerializable("com.selranex.ser");
		((TextView) view.findViewById(R.id.album_program_intro)).setText(album.getDescribe());
		View anchor = view.findViewById(R.id.anchor);
		if (album.getHostList() == null || album.getHostList().isEmpty()) {
			anchor.setVisibility(View.GONE);
		} else {
			Host host = album.getHostList().get(0);
			((TextView) view.findViewById(R.id.anchor_name)).setText(host.getHostName());
			((TextView) view.findViewById(R.id.anchor_intro)).setText(host.getHostDesc());
			if (host.getPic() != null) {
				ImageLoader.getInstance().displayImage(host.getPic(), (ImageView) view.findViewById(R.id.anchor_img));
			}
		}
		return view;
	}
}
