/*
 * Shows the soft keyboard for the activity's input field when it receives message 1.
 */
package com.selranex.activity.klp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardHandler extends Handler {
    final KlpChoiceByInputActivity activity;

    ShowKeyboardHandler(KlpChoiceByInputActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            // 自动弹出键盘
            this.activity.inputField.requestFocus();
            // Other message codes are ignored.
            InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(this.activity.inputField, 0);
        }
    }
}
