/*
 * Enables the activity's confirm button only while the input field has text, and upper-cases the
 * text when the last character typed is a lowercase letter.
 */
package com.selranex.activity.klp;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
    final KlpChoiceByInputActivity activity;

    InputTextWatcher(KlpChoiceByInputActivity activity) {
        this.activity = activity;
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
        if (s.toString().length() <= 0) {
            this.activity.confirmButton.setEnabled(false);
        } else {
            this.activity.confirmButton.setEnabled(true);

            // - 统一输入为大写 -
            this.activity.inputField.removeTextChangedListener(this);
            final String text = s.toString();
            int toSeq = 0x61;// 从小写字母a开始，到z
            // Only the last character is checked, within 0x61 to 122 ('a' to 'z'). "ab" becomes
            // "AB". "aB" ends in 'B' (66), so it stays unchanged.
            if ((text.charAt(text.length() - 1) + 0) >= toSeq && (text.charAt(text.length() - 1) + 0) <= 122) {
                this.activity.inputField.setText(s.toString().toUpperCase());// 转成大写
                // setText puts the cursor at the start, so it is moved back to the end of the
                // text.
                this.activity.inputField.setSelection(s.toString().length());
            }
            this.activity.inputField.addTextChangedListener(this);// 重新注册监听器
        }
    }
}
