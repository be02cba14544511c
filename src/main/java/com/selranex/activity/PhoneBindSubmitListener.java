/*
 * Collects a phone number and password for binding without any server call. It checks that the
 * number is exactly 11 characters and the password is not empty, then returns both to the caller
 * as the activity result.
 */
package com.selranex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

// 点击提交电话绑定
final class PhoneBindSubmitListener implements View.OnClickListener {
    private final EditText phoneField;
    private final EditText passwordField;
    final PhoneActivity activity;

    PhoneBindSubmitListener(PhoneActivity phoneactivity, EditText edittext,
            EditText edittext1) {
        activity = phoneactivity;
        phoneField = edittext;
        passwordField = edittext1;
    }

    @Override
    public final void onClick(View view) {
        String phone = phoneField.getEditableText().toString();
        // Only the length is checked, so any 11 characters pass, digits or not.
        if (phone == null || phone.length() != 11) {
            activity.showToast("请输入11为手机号码");
            return;
        }

        String password = passwordField.getEditableText().toString();
        if (password == null || password.length() == 0) {
            activity.showToast("请按要求输入密码");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("phoneNum", phone);
        intent.putExtra("password", password);
        // -1 is Activity.RESULT_OK. The caller reads the phoneNum and password extras.
        activity.setResult(-1, intent);
        activity.finish();
    }
}
