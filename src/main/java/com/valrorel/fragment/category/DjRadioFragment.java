/*
 * Shows one sub-category's radios in a paged grid with a footer cell. onViewCreated first shows
 * cached radios. When the cache for the category id has expired and the network is up, it also
 * fetches page 1, and both paths replace the list through appendRadios with refresh set. Scrolling
 * to the last cell or tapping the footer calls loadMore, which requests nextPage and appends
 * without refresh. The shared state is the radios list, nextPage, endReached and footerCount,
 * which records the padding added by the last append so the next append can strip it.
 */
package com.valrorel.fragment.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.adapter.RadioListAdapter;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.HomeDataManager;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.domain_v3.Category;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.domain_v3.Radio;
import com.valrorel.fragment.BaseAnalyticFragment;
import com.valrorel.fragment.cache.CacheCallback;
import com.valrorel.fragment.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class DjRadioFragment extends BaseAnalyticFragment implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private View loadingView;
	private GridView gridView;
	private RadioListAdapter adapter;

	private Category category;
	private List<Radio> radios;
	/**
	 * Page number for the next loadMore request; -1 marks the last page, which makes appendRadios
	 * skip the padding and footer.
	 */
	private int nextPage = -1;
	private boolean endReached;
	/**
	 * Remainder of the list size modulo three from the last paged append; it stays -1 until then,
	 * and -1 matches no trimming case.
	 */
	private int footerCount = -1;

	@Override
	public String getPageName() {
		return "/DJ电台";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			category = (Category) args.getSerializable("subCategory");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.library_dj_list, null);
		loadingView = layout.findViewById(R.id.loading_view);
		gridView = (GridView) layout.findViewById(R.id.dj_listview);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(this);
		adapter = new RadioListAdapter(getActivity());
		adapter.setFooterClickListener(this);
		gridView.setAdapter(adapter);
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showState(ResultType.LOADING);
		HomeDataManager.getInstance().loadAlbumInBackground(category.id, 5, new CacheCallback() {
			
			@Override
			public void onLoaded(Object... data) {
				// Radios for this screen sit at index 4 of the cached data.
				List<Radio> radioList = (List<Radio>) data[4];
				if (radioList != null && radioList.size() > 0) {
					nextPage = 2;
					// A cached list shorter than 15 is treated as the last page: 12 cached radios
					// give nextPage -1 and no footer, while 15 give nextPage 2.
					if (radioList.size() < 15) {
						nextPage = -1;
					}
					appendRadios(radioList, nextPage, true);
					showState(ResultType.RESULT);
				}
			}
		});
		
		if (CacheManager.getInstance().isCacheExpired(category.id) && DeviceUtils.isNetworkAvailable(false)) {
			HomeDataManager.getInstance().loadMixedPage((int) category.id, 1, new RequestListener() {
				
				@Override
				public void onEvent(int eventType, Object... data) {
					if (eventType == 0) {
						List<Radio> radioList = (List<Radio>) data[0];
						nextPage = (Integer) data[3];
						CacheManager.getInstance().saveList(category.id, radioList);
						// refresh is true, so the network result replaces whatever the cache
						// callback appended earlier rather than adding to it.
						appendRadios(radioList, nextPage, true);
						showState(ResultType.RESULT);
					}
				}

				@Override
				public void onComplete() {

				}
			});
		}
	}

	private void showState(ResultType state) {
		switch (state) {
		case LOADING:
			if (loadingView.getVisibility() != View.VISIBLE) {
				loadingView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
			break;
		case RESULT:
			if (loadingView.getVisibility() != View.GONE) {
				loadingView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	public void appendRadios(List<Radio> list, int page, boolean refresh) {
		if (this.radios == null) {
			this.radios = new ArrayList<Radio>();
		}
		// A refresh turns the footer flag off before the trim check below, so trimming applies
		// only to appends that follow a padded page.
		if (refresh) {
			radios.clear();
			endReached = false;
			if (adapter != null) {
				adapter.setHasFooter(false);
			}
		}
		try {
			int radioSize = radios.size();
			// drop the padding and footer slots added for the previous page
			if (adapter != null && adapter.hasFooter()) {
				// Counts match the padding added further down: remainder 0 added only the null
				// slot, 1 added two empty radios plus null, and 2 added one empty radio plus null.
				switch (footerCount) {
					case 0:
						radios.remove(radioSize - 1);
						break;
					case 1:
						for (int i = 3; i > 0; i--) {
							radios.remove(radios.size() - 1);
						}
						break;
					case 2:
						for (int i = 2; i > 0; i--) {
							radios.remove(radios.size() - 1);
						}
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If trimming throws, the new items are dropped and the adapter keeps its previous
			// list.
			return;
		}
		if (page == -1) {
			endReached = true;
			radios.addAll(list);
			adapter.setRadios(radios);
			adapter.setHasFooter(false);
			adapter.notifyDataSetChanged();
		} else if (page != -1) {
			radios.addAll(list);
			// fill the last row of three with empty radios, then add a null slot for the footer
			int rest = radios.size() % 3;
			switch (rest) {
			case 0:
				radios.add(null);
				break;
			case 1:
				for (int i = 3 - rest; i > 0; i--) {
					Radio Radio = new Radio();
					radios.add(Radio);
				}
				radios.add(null);
				break;
			case 2:
				Radio Radio = new Radio();
				radios.add(Radio);
				radios.add(null);
			default:
				break;
			}
			footerCount = rest;
			adapter.setRadios(radios);
			adapter.setHasFooter(true);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// GridView滑到底部进行翻页
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && !endReached) {
				// Footer status 2 is set by loadMore before its request goes out, so another idle
				// event at the bottom starts no second request while that status holds.
				if (adapter != null && adapter.getFooterView().getStatus() != 2) {
					loadMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void loadMore() {
		if (adapter != null) {
			adapter.setFooterStatus(2);
		}
		HomeDataManager.getInstance().loadMixedPage((int) category.id, nextPage, new RequestListener() {

			@Override
			public void onEvent(int eventType, Object... data) {
				if (eventType == 0) {
					List<Radio> list = (List<Radio>) data[0];
					nextPage = (Integer) data[3];
					// Appends without refresh, so the previous page's padding and footer slots are
					// trimmed before the new items are added.
					appendRadios(list, nextPage, false);
				} else if (adapter != null) {
					// Any non-zero event sets footer status 1, the only status that lets a tap on
					// foot_view_layout retry.
					adapter.setFooterStatus(1);
				}
			}
			
			@Override
			public void onComplete() {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Radio dj = adapter.getRadio(position);

		PlayManager.getInstance().startChannelById(dj.getId(), OrderType.CATAGORY_MUSIC);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.foot_view_layout:
			if (adapter != null && adapter.getFooterView().getStatus() == 1) {
				loadMore();
			}
			break;
		case R.id.footview_button:
			// The button loads whatever the footer status is, unlike the layout tap above.
			loadMore();
			break;

		default:
			break;
		}
	}
}
