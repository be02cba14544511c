/*
 * Opens the help page. It builds a URL from DogApp.unusedTextT with null parameters, passes it to
 * BrowserActivity under the "url" extra, then reports analytics event "82".
 */
package com.selranex.activity;

import android.content.Intent;
import android.view.View;

import com.selranex.DogApp;
import com.selranex.util.UrlBuilder;
import com.galradex.analytics.UmengTracker;

final class HelpClickListener implements View.OnClickListener {
    final AccountActivity activity;

    HelpClickListener(AccountActivity paramAnonymous) {
        this.activity = paramAnonymous;
    }

    @Override
    public final void onClick(View arg0) {
        String url = UrlBuilder.buildUrlWithParams(DogApp.unusedTextT, null);
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);

        UmengTracker.onEvent(activity, "82");
    }
}
