/*
 * Offline download screen with two pager tabs: index 0 is the download manager and index 1 is the
 * city list. A radio group and the ViewPager drive each other. A header menu toggles edit mode,
 * and the current mode is pushed to one EditModeListener. Fragments can register page, item and
 * edit-mode listeners on the activity, which fans refresh, reset and item events out to them. On
 * creation the start tab depends on whether stored download records exist, and monitor data is
 * fetched.
 */
package com.valrorel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.session.ServerTaskManager;
import com.valrorel.db.OfflineDownloadDb;
import com.valrorel.domain.ProvinceInfo;
import com.valrorel.fragment.offlinedog.CityListFragment;
import com.valrorel.fragment.offlinedog.DownloadManagerFragment;
import com.valrorel.pageindicator.TabSpecAdapter;

import java.util.ArrayList;

/**
 * 离线e狗
 * 
 */
public class OfflineEdogActivity extends FragmentActivity
		implements
			ViewPager.OnPageChangeListener,
			View.OnClickListener,
			RadioGroup.OnCheckedChangeListener {

	private ViewPager viewPager;

	private TabSpecAdapter pagerAdapter;

	private RadioGroup radioGroup = null;

	private RadioButton downRadio, cityRadio;

	/**
	 * Index of the selected tab, updated in onPageSelected and read by updateMenuVisibility.
	 */
	public int currentPage;

	private RelativeLayout menuLayout;

	private TextView menuText;

	private ArrayList<PageListener> pageListeners;

	private ItemListener itemListener;

	private EditModeListener editModeListener;

	/**
	 * Current edit-mode state; the menu click flips it through setEditMode.
	 */
	private boolean editing;

	/**
	 * RadioButton选中状态
	 */

	private int checkedId = -1;

	public interface PageListener {

		/**
		 * 
		 * 刷新
		 */
		void onRefresh();

		/**
		 * 重置
		 */
		void onReset();
	}

	public interface EditModeListener {
		void onEditModeChanged(boolean editMode);
	}

	public interface ItemListener {
		void onItemChanged(ProvinceInfo item, boolean isSelected);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.offline_edog);

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.library_header_back_layout);
		backLayout.setOnClickListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.radio_group);

		menuLayout = (RelativeLayout) findViewById(R.id.offline_header_menu_layout);

		menuLayout.setOnClickListener(this);

		menuText = (TextView) findViewById(R.id.btn_header_menu_text);

		downRadio = (RadioButton) findViewById(R.id.rb_down);

		cityRadio = (RadioButton) findViewById(R.id.rb_city);

		downRadio.setChecked(true);

		radioGroup.setOnCheckedChangeListener(this);

		viewPager = (ViewPager) findViewById(R.id.view_pager);

		viewPager.setOnPageChangeListener(this);

		pagerAdapter = new TabSpecAdapter(this);

		pagerAdapter.addTab("DownloadMgr", getString(R.string.download_manager),
				DownloadManagerFragment.class);
		pagerAdapter.addTab("CityList", getString(R.string.city_list),
				CityListFragment.class);
		viewPager.setAdapter(pagerAdapter);

		// With no stored records the screen opens on the city list, without animation.
		if (OfflineDownloadDb.getInstance().hasRecords()) {
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setCurrentItem(1, false);
		}

		// 初次进入拉取电子狗列表

		ServerTaskManager.getInstance().fetchMonitorData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.library_header_back_layout :
				finish();
				overridePendingTransition(R.anim.umeng_fb_slide_in_from_left,
						R.anim.umeng_fb_slide_out_from_right);
				break;
			case R.id.offline_header_menu_layout :
				// Swaps the label between the two strings before setEditMode sets it again from
				// the new state.
				if (editing) {
					menuText.setText("编辑");
				} else {
					menuText.setText("取消");
				}
				setEditMode(!editing);
				break;

			default :
				break;
		}
	}

	public void updateMenuVisibility(boolean isVisible) {
		// The menu is shown only on the download tab, but a hide request applies on either tab.
		if (currentPage == 0 && isVisible) {
			menuLayout.setVisibility(View.VISIBLE);
		}
		if (!isVisible) {
			menuLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {

		// Reads the id from the group rather than the callback argument, then switches the pager
		// without animation.
		int changeId = group.getCheckedRadioButtonId();

		if (checkedId != changeId) {
			switch (changeId) {

				case R.id.rb_down :

					downRadio.setChecked(true);

					viewPager.setCurrentItem(0, false);

					break;

				case R.id.rb_city :

					cityRadio.setChecked(true);

					viewPager.setCurrentItem(1, false);

					break;
			}
		}
		checkedId = changeId;

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int currPage) {
		currentPage = currPage;
		// Keeps the radio buttons in step with swipes. On the download tab the menu appears only
		// when records exist, and it is always hidden on the city list.
		switch (currPage) {

			case 0 :

				downRadio.setChecked(true);
				if (OfflineDownloadDb.getInstance().hasRecords()) {
					menuLayout.setVisibility(View.VISIBLE);
				} else {
					menuLayout.setVisibility(View.GONE);
				}
				break;

			case 1 :

				cityRadio.setChecked(true);
				menuLayout.setVisibility(View.GONE);
				break;
		}
	}

	public void setItemListener(ItemListener listener) {
		itemListener = listener;
	}

	public void dispatchItemChanged(ProvinceInfo item, boolean isSelected) {
		if (itemListener != null) {
			itemListener.onItemChanged(item, isSelected);
		}
	}

	public void addPageListener(PageListener listener) {
		// The list is created on first registration, and a listener already present is not added
		// twice.
		if (pageListeners == null) {
			pageListeners = new ArrayList<PageListener>();
		}
		if (!pageListeners.contains(listener)) {
			pageListeners.add(listener);
		}
	}

	public void removePageListener(PageListener listener) {
		if (pageListeners.contains(listener)) {
			pageListeners.remove(listener);
		}
	}

	public void notifyRefresh() {
		// Nothing happens when no listener has ever registered.
		if (pageListeners != null) {
			for (PageListener listener : pageListeners) {
				listener.onRefresh();
			}
		}
	}

	public void notifyReset() {
		if (pageListeners != null) {
			for (PageListener listener : pageListeners) {
				listener.onReset();
			}
		}
	}

	public void setEditModeListener(EditModeListener l) {
		editModeListener = l;
	}

	/**
	 * The label follows the mode: the first string in view mode and the second in edit mode. Only
	 * the single registered EditModeListener is told of the change.
	 */
	public void setEditMode(boolean editMode) {
		editing = editMode;

		if (editing) {
			menuText.setText("取消");
		} else {
			menuText.setText("编辑");
		}

		if (editModeListener != null) {
			editModeListener.onEditModeChanged(editMode);
		}
	}
}
