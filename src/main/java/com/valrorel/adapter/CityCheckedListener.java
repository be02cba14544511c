/*
 * Reads the ProvinceInfo tagged on the toggled button, stores the checked state in its enabled
 * field, and reports the change to the hosting OfflineEdogActivity. Untagged buttons are ignored.
 */
package com.valrorel.adapter;

import android.widget.CompoundButton;

import com.valrorel.activity.OfflineEdogActivity;
import com.valrorel.domain.ProvinceInfo;

final class CityCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final OfflineCityAdapter cityAdapter;

	CityCheckedListener(OfflineCityAdapter a) {
		this.cityAdapter = a;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ProvinceInfo item = (ProvinceInfo)buttonView.getTag();
		if (item != null) {
			item.enabled = isChecked;
			((OfflineEdogActivity)this.cityAdapter.context).dispatchItemChange(item, isChecked);
		}
	}
}
