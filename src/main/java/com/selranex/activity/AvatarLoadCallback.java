package com.selranex.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts the loaded avatar into the user page's avatar view; a failed load leaves the view as it is.
 */
final class AvatarLoadCallback extends SimpleImageLoadingListener {
    final UserActivity activity;
    final ImageView avatar;

    AvatarLoadCallback(UserActivity activity, ImageView avatar) {
        this.activity = activity;
        this.avatar = avatar;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (bitmap != null) {
            avatar.setImageBitmap(bitmap);
        }
    }
}
