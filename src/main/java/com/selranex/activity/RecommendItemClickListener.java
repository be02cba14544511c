/*
 * Opens the page of a recommended app when a list row is clicked. The app name in the row is
 * matched against the activity's recommendation items, and the matching URL is shown in
 * BrowserActivity.
 */
package com.selranex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.model.RecommendItem;
import com.selranex.util.UrlBuilder;

final class RecommendItemClickListener implements View.OnClickListener {
    final RecommendActivity.RecommendAdapter parent;

    RecommendItemClickListener(RecommendActivity.RecommendAdapter parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        TextView appNameView = (TextView) v.findViewById(R.id.appname);
        String url = "";
        // The first item whose name equals the text of the appname view wins; with no match the
        // URL stays empty.
        for (int i = 0; i < parent.activity.recommendItems.size(); i++) {
            RecommendItem item = (RecommendItem) parent.activity.recommendItems.get(i);
            if (item.name.equals(appNameView.getText())) {
                url = item.url;
                break;
            }
        }
        // An empty URL means no browser is opened and the click has no effect.
        if (url.length() > 0) {
            url = UrlBuilder.buildUrlWithParams(url, null);
            Intent intent = new Intent(parent.activity, BrowserActivity.class);
            intent.putExtra("url", url);
            parent.activity.startActivity(intent);
        }
    }
}
