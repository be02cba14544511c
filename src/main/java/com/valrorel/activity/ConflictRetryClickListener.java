/*
 * Positive-button handler of the account conflict dialog built by BindResultCallback. It starts a
 * login on that callback's activity with the same bind type, id, nickname and token that failed to
 * bind.
 */
package com.valrorel.activity;

import android.content.DialogInterface;

final class ConflictRetryClickListener implements DialogInterface.OnClickListener {

    final BindResultCallback parent;
    private final int bindType;
    private final String socialId;
    private final String nickname;
    private final String accessToken;

    ConflictRetryClickListener(BindResultCallback bindResultCallback, int i, String str, String str2, String str3) {
        parent = bindResultCallback;
        bindType = i;
        socialId = str;
        nickname = str2;
        accessToken = str3;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        BindAccountActivity.startLogin(parent.activity, bindType, socialId, nickname, accessToken);
    }
}
