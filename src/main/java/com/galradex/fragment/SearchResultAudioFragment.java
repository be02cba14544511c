/*
 * Shows one page of search results, either albums or audio, inside a list. onCreateView copies the
 * search result, result type and keywords from the fragment arguments, then calls
 * onContentViewCreated. That method either shows a no-match message or binds an adapter that wraps
 * the result's list for that type. A footer view stays attached while the result reports more
 * items of that type. onTaskFinished merges a later server response into the same result,
 * refreshes the matching adapter and drops the footer once nothing more remains, and scrolling and
 * item clicks go to listener classes that receive this fragment.
 */
package com.galradex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selranex.http.HttpResult;
import com.selranex.http.HttpUtil;
import com.selranex.task.HttpTask;
import com.selranex.task.Task;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.galradex.domain.Album;
import com.galradex.domain.Audio;
import com.galradex.manager.ListItemManager;
import com.galradex.ui.adapter.AlbumAdapter;
import com.galradex.ui.adapter.AudioAdapter;
import com.galradex.ui.model.SearchResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchResultAudioFragment extends BaseFragment implements TaskListener {
	/**
	 * Chooses which list of the search result, which adapter and which empty-message wording the
	 * fragment uses.
	 */
	public static enum ResultType {
		RESULT_ALBUM, RESULT_AUDIO
	}

	HttpTask task;
	String keywords;
	ListView listView;
	AudioAdapter audioAdapter;
	AlbumAdapter albumAdapter;
	SearchResult searchResult;
	public ResultType resultType;
	View footerView;

	/**
	 * Defaults that hold only until onCreateView overwrites both fields from the arguments.
	 */
	public SearchResultAudioFragment() {
		keywords = "";
		resultType = ResultType.RESULT_ALBUM;
	}

	@Override
	public final String getTaskTag() {
		return null;
	}

	/**
	 * Answers whether the server has more items of the given type, not whether the current list is
	 * non-empty, and so decides whether the load-more footer is attached. searchResult must
	 * already be set.
	 */
	public final boolean hasResults(ResultType resultType) {
		boolean hasResults = false;

		switch (resultType) {
		case RESULT_ALBUM:
			hasResults = searchResult.hasMoreAlbums();
			break;

		case RESULT_AUDIO:
			hasResults = searchResult.hasMoreAudio();
			break;

		default:
			break;
		}

		return hasResults;
	}

	@Override
	public final void onTaskCancelled() {
	}

	@Override
	public final void onTaskFinished(Task sourceTask, TaskResult result,
			HttpResult response) {
		JSONObject json = HttpUtil.toJson(response);
		// Responses that are not JSON or lack a SearchResult object are ignored, and a parse
		// failure is printed and leaves the adapters untouched.
		if ((json != null) && (json.has("SearchResult"))) {
			try {
				searchResult.fromJson(json.getJSONObject("SearchResult"));
				switch (resultType) {
				case RESULT_ALBUM:
					albumAdapter.notifyDataSetChanged();
					// The footer count check avoids removing a footer that was never attached
					// because no more items existed when the view was built.
					if (!searchResult.hasMoreAlbums() && listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}

					break;
				case RESULT_AUDIO:
					audioAdapter.notifyDataSetChanged();
					if (!searchResult.hasMoreAudio() && listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}

					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onTaskStart(Task sourceTask) {
	}

	@Override
	public final void onContentViewCreated(View view) {
		super.onContentViewCreated(view);
		listView = ((ListView) view.findViewById(2131361973));
		// Groups as searchResult not null and (album type with no album list, or audio type with
		// no audio list). An empty but non-null list does not show the message.
		if ((searchResult != null)
				&& ((resultType == ResultType.RESULT_ALBUM)
						&& (searchResult.getAlbumList() == null) || (resultType == ResultType.RESULT_AUDIO)
						&& (searchResult.getAudioList() == null))) {
			listView.setVisibility(View.GONE);
			TextView emptyTextView = (TextView) view
					.findViewById(2131361974);
			String typeName = resultType == ResultType.RESULT_AUDIO ? "音频" : "专辑";
			emptyTextView.setText("没有找到包含" + '"' + keywords + '"' + "的" + typeName
					+ ",请您换个关键词试试！");
			emptyTextView.setVisibility(View.VISIBLE);
		}
		// 还有更多结果时显示加载更多的底部视图
		footerView = ((LayoutInflater) this.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903118,
				null, false);
		// The footer is attached before setAdapter below, which ListView on older platform
		// versions requires.
		if (hasResults(resultType)) {
			listView.addFooterView(footerView);
		}
		// An adapter is created only for a non-empty list, so with no items the matching adapter
		// field stays null and the list has no adapter.
		if (resultType == ResultType.RESULT_AUDIO) {
			List<Audio> list = searchResult.getAudioList();
			if ((list != null) && (list.size() > 0)) {
				audioAdapter = new AudioAdapter(this.getActivity());
				audioAdapter.init();
				// The manager wraps the result's own list rather than a copy, so the adapter shows
				// whatever that list holds when it is notified.
				audioAdapter
						.setManager(new ListItemManager<Audio>(searchResult.getAudioList()));
				audioAdapter.setMode(AudioAdapter.Mode.All);
				listView.setAdapter(this.audioAdapter);
				audioAdapter.notifyDataSetChanged();
			}
		} else {
			List<Album> list = searchResult.getAlbumList();
			if ((list != null) && (list.size() > 0)) {
				albumAdapter = new AlbumAdapter(this
						.getActivity());
				albumAdapter.setManager(new ListItemManager<Album>(list));
				listView.setAdapter(this.albumAdapter);
				albumAdapter.notifyDataSetChanged();
			}
		}
		listView.setOnScrollListener(new SearchResultScrollListener(this));
		listView.setOnItemClickListener(new SearchResultItemClickListener(this));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The arguments must carry these three keys, and they are read first because
		// onContentViewCreated, called just below, reads these fields.
		searchResult = (SearchResult) this.getArguments().getSerializable(
				"SearchResult");
		resultType = (ResultType) this.getArguments().getSerializable(
				"ResultType");
		keywords = this.getArguments().getString("Keywords");
		View contentView = inflater.inflate(2130903070,
				null);
		onContentViewCreated(contentView);
		return contentView;
	}
}
