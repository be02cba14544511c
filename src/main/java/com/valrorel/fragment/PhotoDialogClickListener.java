/*
 * Handles the photo dialog's three controls. The close control dismisses the dialog, the photo
 * opens CameraActivity, and upload sends the file at DogFragment.photoPath to uploadPath. In
 * simulation mode no upload happens and success is shown at once. A real upload runs as a
 * FileUploadTask whose UploadResultListener reports success.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.selranex.R;
import com.selranex.task.ApiUrls;
import com.selranex.task.FileUploadTask;
import com.valrorel.activity.CameraActivity;

import java.io.File;

final class PhotoDialogClickListener implements View.OnClickListener {
    final DogFragment fragment;
    private final AlertDialog dialog;
    private final String uploadPath;

    PhotoDialogClickListener(DogFragment fragment, AlertDialog alertDialog, String path) {
        this.fragment = fragment;
        this.dialog = alertDialog;
        this.uploadPath = path;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                this.dialog.dismiss();
                break;
            case R.id.img_dog_photo:
                this.fragment.startActivity(new Intent(this.fragment.getActivity(), CameraActivity.class));
                break;
            case R.id.txt_upload_photo:
                if (DogFragment.simulating) {
                    this.fragment.showToast("补录照片成功");
                    dialog.dismiss();
                    return;
                }
                // If no file exists at that path, the dialog closes with no upload and no message.
                File file = new File(DogFragment.photoPath);
                if (!file.exists()) {
                    this.dialog.dismiss();
                    return;
                }
                ApiUrls.getInstance();
                FileUploadTask uploadTask = ApiUrls.uploadCameraPhoto(this.uploadPath, file);
                uploadTask.setListener(new UploadResultListener(this, this.dialog));
                uploadTask.execute();

                // The dialog closes right after the task starts, before any result arrives;
                // UploadResultListener checks isShowing before dismissing.
                dialog.dismiss();
            default:
                break;
        }

    }
}
