/*
 * Limits the frequency field to one digit after the decimal point and enables the dialog's confirm
 * button once the field holds text.
 */
package com.selranex.activity.klp;

import android.text.Editable;
import android.text.TextWatcher;

final class DecimalLimitWatcher implements TextWatcher {
    final FrequencyInputDialog dialog;

    DecimalLimitWatcher(FrequencyInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        //do nothing
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String temp = s.toString();
        // An empty field returns here, so the line below runs only with non-empty text and always
        // enables the button.
        if ((temp == null) || (temp.length() == 0)) return;

        this.dialog.confirmButton.setEnabled(temp.length() != 0);
        // 如果包含小数点
        if (temp.contains(".")) {
            int index = temp.indexOf(".");
            // For "98.56" the index is 2 and the length is 5. Since 5 - 2 > 2, the last character
            // is deleted, giving "98.5". For "98.5", 4 - 2 = 2, so it is kept.
            if (temp.length() - 2 > index) {
                // 小数点后最多保留一位
                s.delete(temp.length() - 1, temp.length() + 0);
                temp = s.toString();
            }
        }
    }
}
