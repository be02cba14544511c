/*
 * Dialog button that builds a URL from DogApp.unusedTextT with no extra parameters. It opens that
 * URL in BrowserActivity, passing it as the url extra.
 */
package com.selranex.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.selranex.DogApp;
import com.selranex.util.UrlBuilder;

// 在内置浏览器中打开页面
final class PreferBrowserClickListener implements DialogInterface.OnClickListener {
    final PreferActivity activity;

    PreferBrowserClickListener(PreferActivity preferactivity) {
        activity = preferactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        String url = UrlBuilder.buildUrlWithParams(DogApp.unusedTextT, null);
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
