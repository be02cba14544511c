/*
 * The stored tips flag is the inverse of the box. Checking it turns tips off and shows a toast
 * pointing to settings; unchecking turns tips back on with no message.
 */
package com.valrorel.fragment;

import android.widget.CompoundButton;

import com.selranex.account.AppConfig;

final class NotifyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DogFragment fragment;

    NotifyCheckListener(DogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AppConfig.getInstance().setShowTips(!isChecked);
        if (isChecked)
            this.fragment.showToast("可以在设置中再次打开");
    }
}
