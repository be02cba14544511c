/*
 * Applies the host shown on the about screen as the API host and saves it to storage, then
 * confirms it with a toast.
 */
package com.selranex.activity;

import android.view.View;

import com.selranex.util.FormatUtils;
import com.selranex.task.ApiUrls;
import com.galradex.AppPaths;

final class HostAddressClickListener implements View.OnClickListener {
    final AboutActivity activity;

    HostAddressClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Blank or missing text leaves the host unchanged.
        if (activity.currHostView.getText() != null) {
            String text = activity.currHostView.getText().toString();
            if (!FormatUtils.isBlank(text)) {
                // Drops a trailing label in parentheses, e.g. "hostA(test)" becomes "hostA".
                if (text.contains("(")) {
                    text = text.substring(0, text.indexOf("("));
                }
                ApiUrls.setHost(text);
                AppPaths.writeHostName(text);
                activity.showToast("当前的host地址为:" + text);
            }
        }
    }
}
