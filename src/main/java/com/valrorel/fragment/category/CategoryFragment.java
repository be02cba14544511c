/*
 * Shows one category as swipeable tabs, one AlbumListFragment per subcategory, under a header
 * whose menu button toggles the LibraryActivity menu. The category arrives in the "category"
 * argument, and each child gets its subcategory under "subCategory". The pager adapter is built on
 * the child fragment manager and also serves as the indicator's page-change listener.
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

/**
 * 分类列表
 * 
 */
public final class CategoryFragment extends HeaderFragment implements HeaderFragment.MenuClickListener {

	private Category category;  // 对应的分类
	private MiniPageIndicator indicator;  // 页码指示
	private ViewPager pager;    // 滑动视图
	private FragmentTabAdapter pagerAdapter;   // 适配器

	@Override
	public String getPageName() {
		return "/分类列表页";
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		if ( args != null ) {
			category = (Category) args.getSerializable("category");
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.library_news_fragment, null);
		indicator = (MiniPageIndicator) root.findViewById(R.id.news_indicator).findViewById(R.id.main_indicator);
		pager = (ViewPager) root.findViewById(R.id.news_pager);
		pagerAdapter = new FragmentTabAdapter(this.getChildFragmentManager(), pager);
		indicator.setOnPageChangeListener(pagerAdapter);
		this.setMenuClickListener(this);

		return super.onCreateView(inflater, root, savedInstanceState);
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated(view, savedInstanceState);
		// Without a category the loading state is never cleared.
		switchState(ResultType.LOADING);
		if ( category != null ) {
			List<Category> list = category.getSubCategoryList();
			if ( list != null && list.size() > 0 ) {
				// Cleared first so that a recreated view does not add the same subcategories
				// twice.
				pagerAdapter.clearTabs();
				for ( Category subCategory : list ) {
					Bundle bundle = new Bundle();
					// Copies the parent's openType onto each subcategory, so every tab picks the
					// same grid or list layout.
					subCategory.setOpenType(this.category.getOpenType());
					bundle.putSerializable("subCategory", subCategory);
					Fragment fragment = new AlbumListFragment();
					fragment.setArguments(bundle);
					pagerAdapter.addTab(subCategory.name, fragment);
				}
				pager.setAdapter(pagerAdapter);
				// The indicator starts on the first tab.
				indicator.attachViewPager(pager, 0);
			}
			// RESULT is shown even when there are no subcategories, leaving an empty pager.
			switchState(ResultType.RESULT);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getHeaderTitle() {
		if ( category != null ) {
			return category.name;
		}
		// An empty title is used when no category was passed.
		return "";
	}

	@Override
	protected int getMenuIcon() {
		return R.drawable.library_header_menu;
	}

	@Override
	public void onMenuClick() {
		LibraryActivity libraryActivity = (LibraryActivity) this.getActivity();
		libraryActivity.toggleMenu();
	}

}
