package com.selranex.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The spinning progress dialog of BaseActivity, shown in the given theme.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
