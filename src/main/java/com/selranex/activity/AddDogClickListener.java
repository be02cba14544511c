/*
 * Opens DogAddedActivity from AccountActivity when the view is clicked, then reports analytics
 * event "52" through UmengTracker, using the activity as context.
 */
package com.selranex.activity;

import android.content.Intent;
import android.view.View;

import com.galradex.analytics.UmengTracker;

final class AddDogClickListener implements View.OnClickListener {
    final AccountActivity activity;

    AddDogClickListener(AccountActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    @Override
    public final void onClick(View arg0) {
        activity.startActivity(new Intent(activity, DogAddedActivity.class));
        UmengTracker.onEvent(activity, "52");
    }
}
