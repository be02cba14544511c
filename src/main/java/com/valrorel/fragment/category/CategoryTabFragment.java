/*
 * Builds a tabbed pager for one category. The parent Category arrives in the arguments under
 * "category", and each of its sub-categories becomes a tab whose page is a DjRadioFragment.
 * onCreate reads the category and onCreateView builds the pager, tab indicator and adapter.
 * onViewCreated then fills them in one synchronous pass, so the loading state it sets is replaced
 * by the result state within the same call. The header menu button is routed back to the hosting
 * LibraryActivity.
 */
package com.valrorel.fragment.category;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selranex.R;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.domain_v3.Category;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.pageindicator.TabPageIndicator;
import com.valrorel.pageindicator.TabSpecAdapter;

import java.util.List;

public class CategoryTabFragment extends HeaderFragment implements HeaderFragment.MenuClickListener {

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private TabSpecAdapter pagerAdapter;
	private Category category;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if (arg != null) {
			category = (Category) arg.getSerializable("category");
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.library_music_fragment, null);
		viewPager = (ViewPager) layout.findViewById(R.id.music_pager);
		tabIndicator = (TabPageIndicator) layout.findViewById(R.id.main_indicator);
		pagerAdapter = new TabSpecAdapter(getActivity());
		// Keeps two pages on each side of the current tab alive, so neighbouring DjRadioFragment
		// pages are not rebuilt on every swipe.
		viewPager.setOffscreenPageLimit(2);
		setMenuClickListener(this);
		// The inflated layout goes to HeaderFragment's onCreateView in the container slot, and
		// that call's return value is the view this fragment shows.
		return super.onCreateView(inflater, layout, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		switchState(ResultType.LOADING);
		showCategories(category.getSubCategoryList());
	}
	
	@Override
	protected String getHeaderTitle() {
		return category != null ? category.name : "";
	}

	@Override
	protected int getMenuIcon() {
		return R.drawable.library_header_menu;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showCategories(List<Category> categories) {
		if (categories != null && categories.size() > 0) {
			pagerAdapter.clearTabs();
			for (Category cat : categories) {
				Bundle args = new Bundle();
				// Each sub-category takes the parent's open type before it is serialized into the
				// tab arguments under "subCategory", the key DjRadioFragment reads.
				cat.setOpenType(category.getOpenType());
				args.putSerializable("subCategory", cat);
				pagerAdapter.addTab(String.valueOf(cat.getId()), cat.name, DjRadioFragment.class, null, args);
			}
			viewPager.setAdapter(pagerAdapter);
			tabIndicator.setViewPager(viewPager, 0);
		}
		// Runs even when the list is null or empty, leaving an empty pager in the result state
		// instead of the loading view.
		switchState(ResultType.RESULT);
	}
	
	/**
	 * Assumes the host is a LibraryActivity; any other host makes this cast throw.
	 */
	@Override
	public void onMenuClick() {
		((LibraryActivity)getActivity()).toggleMenu();
	}

}
