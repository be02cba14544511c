/*
 * Shows the sub-categories of one Category as swipeable tabs, with one SubCategoryFragment per
 * sub-category under a header whose title is the category name. onCreate reads the category from
 * the arguments. onCreateView builds the pager, its tab adapter and the page indicator.
 * onViewCreated then fills the tabs, so the views must exist before showCategories runs. The
 * header menu button toggles the host LibraryActivity's menu.
 */
package com.valrorel.fragment.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selranex.R;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.domain_v3.Category;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.pageindicator.FragmentTabAdapter;
import com.valrorel.pageindicator.MiniPageIndicator;

import java.util.List;

public class CategoryDetailFragment extends HeaderFragment implements
		HeaderFragment.MenuClickListener {

	private MiniPageIndicator indicator;
	private ViewPager pager;
	private FragmentTabAdapter pagerAdapter;
	private Category category;

	@Override
	public String getPageName() {
		return "/分类列表页";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// This key must match the one CategoryGridFragment writes when it opens this screen;
			// without it category stays null.
			category = (Category) bundle.getSerializable("category");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup newsLayout;
		newsLayout = (ViewGroup) inflater.inflate(
				R.layout.library_news_fragment, null);
		indicator = (MiniPageIndicator) newsLayout.findViewById(
				R.id.news_indicator).findViewById(R.id.main_indicator);
		pager = (ViewPager) newsLayout.findViewById(R.id.news_pager);
		// The child fragment manager nests the tab fragments inside this fragment, and the
		// indicator forwards page changes to the adapter.
		pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), pager);
		indicator.setOnPageChangeListener(pagerAdapter);
		setMenuClickListener(this);
		return super.onCreateView(inflater, newsLayout, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// If category is null, showCategories never runs and the screen stays in the loading
		// state.
		switchState(ResultType.LOADING);
		if (category != null) {
			showCategories(category.getSubCategoryList());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
	public void onMenuClick() {
		((LibraryActivity) getActivity()).toggleMenu();
	}

	/**
	 * 添加分类
	 * 
	 * @param categories
	 */
	private void showCategories(List<Category> categories) {
		// A null or empty list adds no tabs but still falls through to the RESULT state.
		if (categories != null && categories.size() > 0) {
			pagerAdapter.clearTabs();
			Fragment fragment;
			for (Category cate : categories) {
				Bundle bundle = new Bundle();
				// Each child takes the parent's openType, so SubCategoryFragment picks the grid
				// layout (0) or the list layout (1) from it.
				cate.setOpenType(category.getOpenType());
				bundle.putSerializable("subCategory", cate);
				fragment = new SubCategoryFragment();
				fragment.setArguments(bundle);
				pagerAdapter.addTab(cate.name, fragment);
			}
			// The adapter is attached only after all tabs are added, and the indicator starts at
			// page 0.
			pager.setAdapter(pagerAdapter);
			indicator.attachViewPager(pager, 0);
		}
		switchState(ResultType.RESULT);
	}
}
