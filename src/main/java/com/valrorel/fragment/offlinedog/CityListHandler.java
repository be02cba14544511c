/*
 * Applies download updates to the shared static CityListFragment.cities list on the handler's
 * looper, then rebinds the adapter and switches the fragment to its result view.
 */
package com.valrorel.fragment.offlinedog;

import android.os.Handler;
import android.os.Message;

import com.valrorel.domain.ProvinceInfo;
import com.valrorel.fragment.BaseFragment;

final class CityListHandler extends Handler {
	final CityListFragment fragment;

	CityListHandler(CityListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		ProvinceInfo temp ;
		switch (msg.what) {
			case 1:
				// Updates arriving while paused are dropped, not queued.
				if (fragment.paused) {
					return;
				}
				temp = null;
				if (msg.obj != null) {
					temp = (ProvinceInfo) msg.obj;
				}
				if (null != temp && null != CityListFragment.cities && CityListFragment.cities.size() > 0) {
					for (ProvinceInfo provinceInfo : CityListFragment.cities) {
						// Matching is by province name, so every entry with that name is updated;
						// tags are copied only when the entry has none, so existing tags are kept.
						if (provinceInfo.provinceName.equals(temp.provinceName)) {
							provinceInfo.total = temp.total;
							provinceInfo.pageSize = temp.pageSize;
							provinceInfo.offset = temp.offset;
							if (provinceInfo.tags == null) {
								provinceInfo.tags = temp.tags;
							}
						}
					}
				}
				// This also runs for a null payload, so such a message just refreshes the view
				// from the current list.
				fragment.adapter.setItems(CityListFragment.cities);
				fragment.adapter.notifyDataSetChanged();
				fragment.showState(BaseFragment.ResultType.RESULT);
				break;
		}
	}
}
