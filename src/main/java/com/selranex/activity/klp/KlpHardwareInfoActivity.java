/*
 * Shows the hardware-info layout under the inherited header, calling initHeader and then
 * showProgressText with the klp_hardware_info string; it requests no data.
 */
package com.selranex.activity.klp;

import android.os.Bundle;

import com.selranex.R;

public class KlpHardwareInfoActivity extends CenterContentHeaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_klp_hardware_info);
	
		initViews();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		initHeader();
		showProgressText(R.string.klp_hardware_info);
	}
	
}
