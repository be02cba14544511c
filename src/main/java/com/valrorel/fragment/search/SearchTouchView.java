/*
 * Search screen base that hides the soft keyboard when a touch starts, using the fragment field
 * that callers must set.
 */
package com.valrorel.fragment.search;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class SearchTouchView extends SearchView implements View.OnTouchListener {
	
	public SearchFragment fragment = null;
	
	public SearchTouchView(Activity activity) {
		super(activity);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if (fragment!=null) {
				fragment.hideKeyboard();	
			}
			
		}
		// Returns false so the touch still reaches other handlers.
		return false;
	}

}
