/*
 * Shows the help screen: onCreate sets the layout before initHeader and initViews so their view
 * lookups find it, then initViews sets the header title and gives each of the two help items its
 * own click listener.
 */
package com.selranex.activity;

import android.os.Bundle;

import com.selranex.DogApp;
import com.selranex.R;

public class HelpActivity extends HeaderActivity {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		initHeader();
		initViews();
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		// Debug builds pass the help name plus a suffix to setTitle2; other builds pass the string
		// id to showProgressText.
		if (DogApp.debugMode) {
			setTitle2(getString(R.string.menu_help_name)+"(内部版本)");
		} else {
			showProgressText(R.string.menu_help_name);
		}
		
		//题目1
		findViewById(R.id.item_help_first).setOnClickListener(new HelpFirstClickListener(this));
		//题目2
		findViewById(R.id.item_help_second).setOnClickListener(new HelpSecondClickListener(this));
		
		
	}
	

}
