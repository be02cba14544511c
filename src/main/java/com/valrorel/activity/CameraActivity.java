/*
 * Shows a live camera preview, takes one JPEG picture, writes it to a file in the background, then
 * lets the user keep it or take another. The SurfaceHolder callback controls the Camera's
 * lifetime: it opens the camera when the surface is created, configures it and starts the preview
 * when the surface changes, and releases it when the surface is destroyed. Taking a picture hides
 * the shutter button and hands the JPEG bytes to PhotoSaveTask. That task stops the preview,
 * writes the file, records it in photoFile, and then shows OK and Cancel, or restores the preview
 * if the write failed.
 */
package com.valrorel.activity;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selranex.R;
import com.selranex.activity.HeaderActivity;
import com.valrorel.fragment.DogFragment;
import com.selranex.storage.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CameraActivity extends HeaderActivity {
    Camera camera;
    SurfaceView cameraPreview;
    SurfaceHolder previewHolder;
    View btnTakePhoto;
    View btnOk;
    View btnCancel;
    /**
     * Written by PhotoSaveTask on its background thread and read on the UI thread by onImageSaved
     * and the OK button; null after a failed save.
     */
    File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kl_activity_camera);
        initHeader();
        initViews();
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        setTitle2("拍摄照片");
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk = findViewById(R.id.btn_ok);
        btnTakePhoto = findViewById(R.id.btn_take_a_photo);
        // OK and Cancel stay hidden until a save succeeds, so the OK handler only runs once
        // photoFile is set.
        btnCancel.setVisibility(View.GONE);
        btnOk.setVisibility(View.GONE);
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTakePhoto.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                // The preview was stopped by PhotoSaveTask.onPreExecute, so it must be restarted
                // before another picture can be taken.
                camera.startPreview();
            }
        });
        
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Passes the saved file's path on while this activity is finishing.
                DogFragment.showPhoto(photoFile.getPath());
            }
        });

        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
        previewHolder = cameraPreview.getHolder();
        previewHolder.addCallback(surfaceCallback);
        // Push-buffer surfaces were required for camera preview on older Android releases; newer
        // releases ignore this call.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            camera = Camera.open();
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException t) {
                // Releases the camera if it cannot draw into the surface, so the device is not
                // left holding it.
                camera.release();
                camera = null;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(PixelFormat.JPEG);
            // This rotates the captured JPEG by 90 degrees; setDisplayOrientation on the next line
            // rotates only the on-screen preview.
            parameters.set("rotation", 90);
            camera.setDisplayOrientation(90);
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            Camera.Size size;
            // Takes the first supported size wider than 600 pixels, in the list's own order, for
            // the preview, and for the picture too when it is a supported picture size. For
            // example, from 320x240, 640x480, 1280x720 it picks 640x480. If no size is wider, the
            // default sizes stay.
            for (Iterator<Camera.Size> iterator = sizes.iterator(); iterator.hasNext(); ) {
                size = iterator.next();
                if (size.width > 600) {
                    parameters.setPreviewSize(size.width, size.height);
                    if (parameters.getSupportedPictureSizes().contains(size)) {
                        parameters.setPictureSize(size.width, size.height);
                    }
                    break;
                }
            }
            camera.setParameters(parameters);
            camera.startPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops the preview and releases the camera when the surface goes away, so the camera
            // is freed whenever the preview leaves the screen.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    };
    
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The JPEG bytes arrive on the thread that opened the camera, so the file write is
            // moved into an AsyncTask to keep it off that thread.
            new PhotoSaveTask().execute(data);
        }
    };
    
    void takePicture() {
        // Hiding the shutter button stops a second takePicture call while a capture and save are
        // still in progress.
        btnTakePhoto.setVisibility(View.INVISIBLE);
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, pictureCallback);
    }

    class PhotoSaveTask extends AsyncTask<byte[], String, byte[]> {
        protected byte[] saveImage(byte[]... bitmaps) {
            String fileName = System.currentTimeMillis() + ".jpg";
            // PICTURE_DIR is joined directly to the file name, so it has to end with a path
            // separator.
            photoFile = new File(AppStorage.PICTURE_DIR + fileName);
            try {
                FileOutputStream fos = new FileOutputStream(photoFile.getPath());
                fos.write(bitmaps[0]);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Removes any partly written file. A null photoFile is how onImageSaved detects
                // the failure.
                photoFile.delete();
                photoFile = null;
            }
            
            // The return value is not used; the outcome is carried by photoFile.
            return null;
        }

        protected void onImageSaved(byte[] result) {
            super.onPostExecute(result);
            // On failure the shutter button comes back and the preview restarts, so the user can
            // try again.
            if (photoFile == null) {
                btnTakePhoto.setVisibility(View.VISIBLE);
                camera.startPreview();
                return;
            }
            btnTakePhoto.setVisibility(View.INVISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background write starts, freezing the preview on
            // the captured frame while the user decides.
            camera.stopPreview();
        }

        @Override
        protected byte[] doInBackground(byte[]... params) {
            return saveImage(params);
        }

        @Override
        protected void onPostExecute(byte[] result) {
            onImageSaved(result);
        }
    }

}
