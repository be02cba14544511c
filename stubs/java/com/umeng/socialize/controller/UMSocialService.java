// Stand-in for the Umeng social SDK's share service (com.umeng.socialize.controller.UMSocialService):
// the share board and the platforms are outside services; this keeps the content the app sets and the
// sign-on handlers it registers, and counts the share boards it was asked to open.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
    private final Config config = new Config();
    private String shareContent;
    private byte[] shareImage;
    private int openedBoards;

    public static class Config {
        private final SparseArray<UMSsoHandler> handlers = new SparseArray<UMSsoHandler>();

        public void setSsoHandler(UMSsoHandler handler) {
            handlers.put(handler.getRequestCode(), handler);
        }

        public UMSsoHandler getSsoHandler(int requestCode) {
            return handlers.get(requestCode);
        }
    }

    public Config getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareImage(byte[] image) {
        shareImage = image;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        openedBoards++;
    }

    public String getShareContent() {
        return shareContent;
    }

    public int getOpenedBoards() {
        return openedBoards;
    }
}
