// Stand-in for the Umeng social SDK's single sign-on handler (com.umeng.socialize.sso.UMSsoHandler):
// a sign-in service, not rebuilt; it keeps the request code it answers and takes the result back.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    private final int requestCode;
    private Intent lastResult;

    public UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        lastResult = data;
    }
}
