/*
 * Shows a caller-supplied fragment in a pager screen: start stores the fragment in a static field,
 * which onCreate later hands to setupPager.
 */
package com.valrorel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galradex.activity.PagerActivity;

public class CommonActivity extends PagerActivity {
  static Fragment pendingFragment;

  public static void start(Context context, Fragment fragment) {
	  pendingFragment = fragment;
	  context.startActivity(new Intent(context, CommonActivity.class));
  }

  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    // This reads whatever fragment the latest start call stored, or null if start never ran.
    setupPager(pendingFragment);
  }
}
