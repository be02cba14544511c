/*
 * Shows the top-level categories in a grid, first from the cache and then from the network when
 * the cache has expired. A network result gets a synthetic TOP entry at index 0 and is saved back
 * to the cache. A tap opens a detail, tab or chart screen chosen by the category type. A
 * successful fetch sets topLoaded so it is not repeated. Fetches run on every resume and one
 * second after each connectivity change, while the listener is registered between onResume and
 * onPause.
 */
package com.valrorel.fragment.category;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selranex.R;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.adapter.CategoryAdapter;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.HomeDataManager;
import com.valrorel.domain_v3.Category;
import com.valrorel.fragment.BaseFragment;
import com.valrorel.fragment.cache.CacheCallback;
import com.valrorel.fragment.cache.CacheManager;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.tracking.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, NetworkMonitor.ConnectivityListener {

	private static final String TAG = CategoryGridFragment.class
			.getSimpleName();

	private GridView classifyGrid;
	private CategoryAdapter classifyAdapter;
	/**
	 * Set from the request's result code, so a failed fetch leaves it false and lets the next
	 * resume or connectivity change retry.
	 */
	private boolean topLoaded = false;
	private Handler handler = new Handler();

	@Override
	public String getPageName() {
		return "/内容分类";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup classify = (ViewGroup) inflater.inflate(
				R.layout.library_category_layout, null);
		classifyGrid = (GridView) classify.findViewById(R.id.classify_list);
		classifyAdapter = new CategoryAdapter(getActivity());
		classifyGrid.setAdapter(classifyAdapter);
		classifyGrid.setOnItemClickListener(this);
		return super.onCreateView(inflater, classify, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cached list comes back at index 2 of the callback's values; an empty cache leaves
		// the loading state showing until the network fetch succeeds.
		showState(ResultType.LOADING);
		HomeDataManager.getInstance().loadAlbumInBackground(52703764L,
				2, new CacheCallback() {
					@Override
					public void onLoaded(Object... objs) {
						List<Category> categories = (List<Category>) objs[2];
						if (categories != null && categories.size() > 0) {
							showCategories(categories);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		loadCategories();
		NetworkMonitor.addListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		NetworkMonitor.removeListener(this);
	}

	private void loadCategories() {
		// Goes to the network only if this instance has not yet loaded successfully and the cache
		// entry for this key has expired.
		if (!topLoaded
				&& CacheManager.getInstance().isCacheExpired(52703764L)) {
			HomeDataManager.getInstance().loadCategories(new RequestListener() {
				@Override
				public void onEvent(int code, Object... values) {
					if (code == 0) {
						List<Category> categories = (List<Category>) values[0];
						// The TOP entry is added before saving, so the cached copy also holds it
						// and the cache path shows it without calling addTopCategory.
						addTopCategory(categories);
						CacheManager.getInstance().saveList(52703764L,
								categories);
						showCategories(categories);
					}
					// Only code 0 counts as loaded; any other code keeps the list already shown
					// and allows a later retry.
					topLoaded = code == 0;
				}

				@Override
				public void onComplete() {
				}
			});
		}
	}

	/**
	 * Builds a category of type 5, which onItemClick sends to TopChartFragment, with an empty
	 * sub-category list, and puts it at position 0.
	 */
	private void addTopCategory(List<Category> categories) {
		if (categories != null) {
			Category category = new Category();
			category.setId(555555555L);
			category.setName("TOP榜单");
			category.setOpenType(0);
			category.setPic("http://media.example/images/top.png");
			category.setType(5);
			List<Category> subList = new ArrayList<Category>();
			category.setSubCategoryList(subList);
			categories.add(0, category);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Category category = classifyAdapter.getCategory(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", category);
		Fragment fragment = null;
		// Type 0 opens CategoryDetailFragment, type 3 opens CategoryTabFragment and type 5 opens
		// TopChartFragment; each gets the tapped category under the "category" key.
		switch (category.getType()) {
		// 音乐、其他
		case 0:
			fragment = new CategoryDetailFragment();
			fragment.setArguments(bundle);
			break;
		// 广播
		case 1:
			break;
		// 华语、英语、粤语
		case 3:
			fragment = new CategoryTabFragment();
			fragment.setArguments(bundle);
			break;
		// TOP排行
		case 5:
			fragment = new TopChartFragment();
			fragment.setArguments(bundle);
			break;

		default:
			break;
		}
		((LibraryActivity) getActivity()).showFragment(fragment);
		AnalyticsTracker.trackUiAction("点击大类",
				category.name);
	}

	/**
	 * 显示分类
	 * 
	 * @param categories
	 */
	private void showCategories(List<Category> categories) {
		// An empty or null list keeps the grid's current items but still ends the loading state.
		if (categories != null && categories.size() > 0) {
			classifyAdapter.setItems(categories);
			classifyAdapter.notifyDataSetChanged();
		}
		showState(ResultType.RESULT);
	}

	@Override
	public void onConnectivityChanged() {
		// Each change posts its own retry after 1000 ms, and loadCategories' own checks decide
		// whether a request is sent.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadCategories();
			}
		}, 1000);
	}
}
