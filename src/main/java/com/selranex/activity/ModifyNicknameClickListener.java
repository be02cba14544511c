/*
 * Reads the typed nickname and, if it is not empty, starts the upload through SyncManager. The
 * ModifyNicknameCallback it passes carries the same nickname so it can be saved on success. An
 * empty field only shows a toast.
 */
package com.selranex.activity;

import android.view.View;
import android.widget.EditText;

import com.selranex.sync.SyncManager;

// 修改昵称
final class ModifyNicknameClickListener implements View.OnClickListener {
    final ModifyActivity activity;
    private final EditText textField;

    ModifyNicknameClickListener(ModifyActivity modifyactivity, EditText edittext) {
        activity = modifyactivity;
        textField = edittext;
    }

    @Override
    public final void onClick(View view) {
        String nick = textField.getEditableText().toString();
        if (nick == null || nick.length() <= 0) {
            activity.showToast("请输入正确的昵称");
            return;
        } else {
            SyncManager.getInstance().uploadPersonalInfo(nick, new ModifyNicknameCallback(this, nick));
            return;
        }
    }
}
