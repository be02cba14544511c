package com.selranex.activity;

import android.os.Bundle;

import com.selranex.R;

public class UsageActivity extends HeaderActivity {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set the layout first; initHeader and initViews look up views in it.
		setContentView(R.layout.usage);
		initHeader();
		initViews();
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		showProgressText(R.string.menu_usage_name);
		
	}
	

}
