package com.selranex.activity;

import android.os.Bundle;

import com.selranex.R;

public class UsageActivity extends HeaderActivity {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set the layout first; initHeader and setupViews look up views in it.
		setContentView(R.layout.usage);
		initHeader();
		setupViews();
	}
	
	@Override
	protected final void setupViews() {
		super.setupViews();
		setHeaderTitle(R.string.menu_usage_name);
		
	}
	

}
