/*
 * Builds and posts the app's status bar notifications: playback with play/pause and next controls,
 * download progress, and app update. Each kind keeps one static Notification that is reused or
 * replaced on every call. playNotification is also edited in place by updatePlayState and by an
 * image-loader callback, both of which post it again. Every builder takes one of two paths. On API
 * below 11 or a 2.3 release it fills Notification fields directly; otherwise it takes a
 * Notification.Builder result and places the app's RemoteViews inside the platform template, or
 * uses them as the whole content view. All posting goes through DogApp.notificationManager under
 * ids from DogApp. The download status and update notifications share downloadNotificationId, so
 * each replaces the other.
 */
package com.valrorel.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.FlowActivity;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.cache.CacheImgDao;
import com.valrorel.domain.Hot;
import com.valrorel.domain_v3.KaoLaAudio;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selranex.storage.PlayerHolder;

import java.util.Random;

@SuppressLint("NewApi") 
public class NotificationHelper {

    /**
     * Last playback notification built. updatePlayState and the artwork callback change its
     * content views in place and repost it under DogApp.playNotificationId.
     */
    private static Notification playNotification = null;
    /**
     * Shared by both download methods, and rebuilt by whichever of them runs on the newer path.
     */
    private static Notification downloadNotification = null;
    private static Notification updateNotification = null;
    /**
     * Audio shown by the most recent createPlayNotification call, read while that call fills in
     * names and artwork.
     */
    static KaoLaAudio currentAudio;

    /**
     * Builds the small and big custom views for the playing audio and sets currentAudio. The image
     * branches may post under DogApp.playNotificationId before the play/next controls are set, so
     * callers must post the result again.
     */
    private static Notification createPlayNotification(KaoLaAudio audio) {
        currentAudio = audio;
        if (playNotification == null) {
            playNotification = new Notification();
        }
        RemoteViews rvSmall = new RemoteViews(DogApp.packageName, R.layout.app_play_notification);
        RemoteViews rvBig = new RemoteViews(DogApp.packageName, R.layout.app_play_notification_big);
        // Old-platform path: ticker, icon, auto-cancel, click target and the small view are set
        // directly on the reused Notification. No big view is attached here.
        if (Build.VERSION.SDK_INT < 11 || Build.VERSION.RELEASE.contains("2.3.")) {
            playNotification.tickerText = audio.name;
            playNotification.icon = R.drawable.icon;
            playNotification.flags = Notification.FLAG_AUTO_CANCEL;
            Intent notificationIntent = new Intent(DogApp.appContext, FlowActivity.class);
            // A random request code keeps this PendingIntent from matching an earlier one built
            // from the same FlowActivity intent.
            PendingIntent pending = PendingIntent.getActivity(DogApp.appContext, new Random().nextInt(), notificationIntent, 0);
            playNotification.contentIntent = pending;
            playNotification.contentView = rvSmall;
        } else {
            Notification.Builder builder = new Notification.Builder(DogApp.appContext);
            // The builder result replaces the reused Notification, so fields set on earlier calls
            // are dropped.
            playNotification = builder.getNotification();
            // The platform template's content container is found by resource name. Its children
            // are removed and rvSmall is added in their place; when the builder gives no content
            // view, rvSmall becomes the content view itself.
            int resource = Resources.getSystem().getIdentifier("status_bar_latest_event_content", "id", "android");
            if (playNotification.contentView != null) playNotification.contentView.removeAllViews(resource);
            // bigContentView exists only from API 16, so newer-path devices below that get the
            // small view alone.
            if (Build.VERSION.SDK_INT >= 16) {
                playNotification.bigContentView = rvBig;
            }
            if (playNotification.contentView != null) playNotification.contentView.addView(resource, rvSmall); else playNotification.contentView = rvSmall; // null contentView on current APIs
            Intent notificationIntent = new Intent(DogApp.appContext, FlowActivity.class);
            PendingIntent pending = PendingIntent.getActivity(DogApp.appContext, new Random().nextInt(), notificationIntent, 0);
            playNotification.contentIntent = pending;
            playNotification.flags = Notification.FLAG_AUTO_CANCEL;
            playNotification.tickerText = audio.name;
            playNotification.icon = R.drawable.icon;
        }
        // Without an audio, both views show the app icon and a fixed label in place of the album
        // and track names.
        if (currentAudio == null) {
            rvSmall.setImageViewResource(R.id.album_pic, R.drawable.icon);
            rvSmall.setTextViewText(R.id.album, "考拉电子狗");
            rvSmall.setTextViewText(R.id.audio, "考拉电子狗");
            rvBig.setImageViewResource(R.id.album_pic, R.drawable.icon);
            rvBig.setTextViewText(R.id.album, "考拉电子狗");
            rvBig.setTextViewText(R.id.audio, "考拉电子狗");
        } else {
            rvSmall.setTextViewText(R.id.album, currentAudio.getAlbumName());
            rvBig.setTextViewText(R.id.album, currentAudio.getAlbumName());
            rvSmall.setTextViewText(R.id.audio, currentAudio.getName());
            rvBig.setTextViewText(R.id.audio, currentAudio.getName());
            String url = currentAudio.getPicUrl();
            //图片的处理
            if (CacheImgDao.getInstance().findById(currentAudio.id) != null) {
                String imgPath = ((CacheImgDao.CacheImgData) CacheImgDao.getInstance().findById(currentAudio.id)).getImgPath();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This first decode reads only the image bounds and returns no pixels, so the
                // sample size can be picked before the real decode.
                opts.inJustDecodeBounds = true;
                Bitmap bp = BitmapFactory.decodeFile(imgPath, opts);
                int sampleSize = 1;
                int picWidthSize = opts.outWidth / 100;
                int picHeightsize = opts.outHeight / 100;
                // The larger of width/100 and height/100 becomes inSampleSize. A 640x480 image
                // gives 6 and 4, so it decodes at 1/6 scale, about 106x80. Images under 200 px
                // give 0 or 1, which the decoder treats as no scaling.
                if (picWidthSize > picHeightsize) {
                    sampleSize = picWidthSize;
                } else {
                    sampleSize = picHeightsize;
                }
                opts.inSampleSize = sampleSize;
                opts.inJustDecodeBounds = false;
                bp = BitmapFactory.decodeFile(imgPath, opts);
                rvSmall.setImageViewBitmap(R.id.album_pic, bp);
                rvBig.setImageViewBitmap(R.id.album_pic, bp);
                DogApp.notificationManager.notify(DogApp.playNotificationId, playNotification);
            } else if (url != null && DeviceUtils.isWifi()) {
                // The callback may run after this method has returned, so it edits
                // playNotification's own content views and posts it again. A null bitmap leaves
                // the notification unchanged.
                ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        Bitmap scaledBitmap = null;
                        if (bitmap != null) {
                            Matrix matrix = new Matrix();
                            // Each axis is scaled on its own to exactly 100x100, so a 300x200
                            // image is stretched by 1/3 across and 1/2 down.
                            matrix.postScale(100f / bitmap.getWidth(), 100f / bitmap.getHeight());
                            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            playNotification.contentView.setImageViewBitmap(R.id.album_pic, scaledBitmap);
                            if(Build.VERSION.SDK_INT >= 16 && playNotification.bigContentView != null){
                                playNotification.bigContentView.setImageViewBitmap(R.id.album_pic, scaledBitmap);
                            }
                            DogApp.notificationManager.notify(DogApp.playNotificationId, playNotification);
                        }
                   }
                });
            } else {
                Resources res = DogApp.appContext.getResources();
                Bitmap bp = BitmapFactory.decodeResource(res, R.drawable.fm_audio_default_color);
                rvSmall.setImageViewBitmap(R.id.album_pic, bp);
                rvBig.setImageViewBitmap(R.id.album_pic, bp);
                DogApp.notificationManager.notify(DogApp.playNotificationId, playNotification);
            }
        }
        // Below API 11 the small view's control row is hidden and no click targets are set.
        if (Build.VERSION.SDK_INT >= 11) {
            // The button shows pause while playing and play while stopped, the same mapping
            // updatePlayState uses.
            if (PlayerHolder.getPlayer().isPlaying()) {
                rvSmall.setImageViewResource(R.id.ctrl, R.drawable.notify_pause);
                rvBig.setImageViewResource(R.id.ctrl, R.drawable.notify_pause);
            } else {
                rvSmall.setImageViewResource(R.id.ctrl, R.drawable.notify_play);
                rvBig.setImageViewResource(R.id.ctrl, R.drawable.notify_play);
            }
            rvSmall.setOnClickPendingIntent(R.id.ctrl, createPlayPauseIntent());
            rvSmall.setOnClickPendingIntent(R.id.next, createNextIntent());

            rvBig.setOnClickPendingIntent(R.id.ctrl, createPlayPauseIntent());
            rvBig.setOnClickPendingIntent(R.id.next, createNextIntent());
        } else {
            rvSmall.setViewVisibility(R.id.ctrl_view, View.GONE);
        }
        return playNotification;
    }
    
    private static PendingIntent createPlayPauseIntent(){
        // Play/pause and next use the same action and differ only in extras, which PendingIntent
        // matching ignores. The distinct request codes 10000 and 10001 keep them apart, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        Intent intent = new Intent("action_media_button");
        // The broadcast carries only an ACTION_DOWN event for KEYCODE_MEDIA_PLAY_PAUSE, with
        // fromNotify true marking where it came from.
        KeyEvent keyEvent = new KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);  
        intent.putExtra("fromNotify", true);
        PendingIntent pi = PendingIntent.getBroadcast(DogApp.appContext, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }
    
    private static PendingIntent createNextIntent(){
        Intent intent = new Intent("action_media_button");
        // Same shape as the play/pause intent, but the key is KEYCODE_MEDIA_NEXT.
        KeyEvent keyEvent = new KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_NEXT);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);  
        intent.putExtra("fromNotify", true);
        PendingIntent nextIntent = PendingIntent.getBroadcast(DogApp.appContext, 10001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return nextIntent;
    }
	
    public static void updatePlayState(boolean isPlaying){
        // Does nothing until a playback notification with a content view has been built. It swaps
        // only the control icon and reposts, and it touches the big view only on API 16+ when one
        // is present.
        if(DogApp.notificationManager != null && playNotification != null && playNotification.contentView != null){
            if(isPlaying){
                playNotification.contentView.setImageViewResource(R.id.ctrl, R.drawable.notify_pause);
                if(Build.VERSION.SDK_INT >= 16 && playNotification.bigContentView != null){
                    playNotification.bigContentView.setImageViewResource(R.id.ctrl, R.drawable.notify_pause);
                }
            }else{
                playNotification.contentView.setImageViewResource(R.id.ctrl, R.drawable.notify_play);
                if(Build.VERSION.SDK_INT >= 16 && playNotification.bigContentView != null){
                    playNotification.bigContentView.setImageViewResource(R.id.ctrl, R.drawable.notify_play);
                }
            }
            DogApp.notificationManager.notify(DogApp.playNotificationId, playNotification);
        }
    }
	
    public static void showPlayNotification(KaoLaAudio audio) {
        try {
            // Exceptions from building or posting are printed and swallowed here, so a failure
            // never reaches the caller.
            playNotification = createPlayNotification(audio);
            if (playNotification != null) {
                DogApp.notificationManager.notify(DogApp.playNotificationId, playNotification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This also clears the DogApp.cancelableDownloadNotificationId id, which showDownloadNotification posts under.
     */
    public static void cancelPlayNotifications() {
        DogApp.notificationManager.cancel(DogApp.playNotificationId);
        DogApp.notificationManager.cancel(DogApp.cancelableDownloadNotificationId);
    }

    public static void showDownloadNotification(Context context, Hot hot, RemoteViews downloadView) {
        // Produces text such as "5.00M/20.00M". hot.totleSize must be non-zero, because both
        // ratios below divide by it.
        String state = AppUtils.formatDownloadProgress(hot.currSize, hot.totleSize);
        if (downloadNotification == null) {
            downloadNotification = new Notification();
        }
        if (Build.VERSION.SDK_INT < 11 || Build.VERSION.RELEASE.contains("2.3.")) {
            // On the old path, tapping the notification opens LibraryActivity with the download
            // URL in extra "url".
            downloadNotification.tickerText = hot.title;
            downloadNotification.icon = R.drawable.notify_download;
            downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
            downloadNotification.contentView = downloadView;
            Intent intent = new Intent();
            intent.putExtra("url", hot.appUrl);
            intent.setClass(context, LibraryActivity.class);
            downloadNotification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            // The builder result replaces the shared downloadNotification, and downloadView is
            // then placed in it the same way as for playback.
            downloadNotification = builder.getNotification();
            int resource = Resources.getSystem().getIdentifier("status_bar_latest_event_content", "id", "android");
            if (downloadNotification.contentView != null) downloadNotification.contentView.removeAllViews(resource);
            if (downloadNotification.contentView != null) downloadNotification.contentView.addView(resource, downloadView); else downloadNotification.contentView = downloadView; // null contentView on current APIs
            downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
            downloadNotification.tickerText = hot.title;
            downloadNotification.icon = R.drawable.notify_download;
        }
        downloadView.setTextViewText(R.id.down_state, state);
        downloadView.setTextViewText(R.id.down_name, hot.title);
        // The bar runs from 0 to 1000 and the label shows whole percent. Multiplying by 1000L or
        // 100L keeps the product in long before dividing: 5 MB of 20 MB gives 250 and "25%".
        downloadView.setProgressBar(R.id.down_progress_bar, 1000, (int) (hot.currSize * 1000L / hot.totleSize), false);
        downloadView.setTextViewText(R.id.down_percentage, (int) (hot.currSize * 100L / hot.totleSize) + "%");
        // On API 11+ the cancel button sends broadcast "com.selranex.hot.download.app" carrying
        // the URL. Below that, the button is hidden.
        if (Build.VERSION.SDK_INT >= 11) {
            Intent intent = new Intent("com.selranex.hot.download.app");
            intent.putExtra("url", hot.appUrl);
            PendingIntent downpi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            downloadView.setOnClickPendingIntent(R.id.notification_cancel_download, downpi);
        } else {
            downloadView.setViewVisibility(R.id.notification_cancel_download, View.GONE);
        }
        if (downloadNotification != null) {
            try {
                // Posted under cancelableDownloadNotificationId, which cancelPlayNotifications
                // also clears. Posting errors are printed and ignored.
                DogApp.notificationManager.notify(DogApp.cancelableDownloadNotificationId, downloadNotification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the layout like showDownloadNotification but sets no name text and always hides the
     * cancel button. It posts under downloadNotificationId, the id showUpdateNotification also
     * uses.
     */
    public static void showDownloadStatusNotification(Context context, Hot hot, RemoteViews downloadView) {
        String state = AppUtils.formatDownloadProgress(hot.currSize, hot.totleSize);
        if (downloadNotification == null) {
            downloadNotification = new Notification();
        }
        if (Build.VERSION.SDK_INT < 11 || Build.VERSION.RELEASE.contains("2.3.")) {
            downloadNotification.tickerText = hot.title;
            downloadNotification.icon = R.drawable.notify_download;
            downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
            downloadNotification.contentView = downloadView;
            // On the old path, the notification's click target is a broadcast with action
            // "no_use".
            Intent intent = new Intent("no_use");
            downloadNotification.contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            downloadNotification = builder.getNotification();
            int resource = Resources.getSystem().getIdentifier("status_bar_latest_event_content", "id", "android");
            if (downloadNotification.contentView != null) downloadNotification.contentView.removeAllViews(resource);
            if (downloadNotification.contentView != null) downloadNotification.contentView.addView(resource, downloadView); else downloadNotification.contentView = downloadView; // null contentView on current APIs
            downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
            downloadNotification.tickerText = hot.title;
            downloadNotification.icon = R.drawable.notify_download;
        }
        downloadView.setTextViewText(R.id.down_state, state);
        downloadView.setProgressBar(R.id.down_progress_bar, 1000, (int) (hot.currSize * 1000L / hot.totleSize), false);
        downloadView.setTextViewText(R.id.down_percentage, (int) (hot.currSize * 100L / hot.totleSize) + "%");
        downloadView.setViewVisibility(R.id.notification_cancel_download, View.GONE);
        if (downloadNotification != null) {
            try {
                DogApp.notificationManager.notify(DogApp.downloadNotificationId, downloadNotification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void showUpdateNotification(Context context, Hot update, boolean isInstall) {
        // Both views are built fresh on every call; only the Notification object is reused.
        RemoteViews updateView = new RemoteViews(DogApp.packageName, R.layout.update_notification);
        RemoteViews updateBigView = new RemoteViews(DogApp.packageName, R.layout.update_notification_big);
        if (updateNotification == null) {
            updateNotification = new Notification();
        }
        if (Build.VERSION.SDK_INT < 11 || Build.VERSION.RELEASE.contains("2.3.")) {
            updateNotification.tickerText =  update.title;
            updateNotification.icon = R.drawable.icon;
            updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
            updateNotification.contentView = updateView;
            Intent intent = null;
            // On the old path the whole notification is the button. Install sends
            // "com.selranex.hot.update.install" with update.appUrl under "install"; otherwise
            // "com.selranex.hot.update.download" carries the Hot itself under "update".
            if (isInstall) {
                intent = new Intent("com.selranex.hot.update.install");
                intent.putExtra("install", update.appUrl);
            } else {
                intent = new Intent("com.selranex.hot.update.download");
                intent.putExtra("update", update);
            }
            updateNotification.contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            updateNotification = builder.getNotification();
            // Since API 24 the built notification holds no content view: the platform template is asked for.
            if (Build.VERSION.SDK_INT >= 24) updateNotification.contentView = builder.createContentView();
            int resource = Resources.getSystem().getIdentifier("status_bar_latest_event_content", "id", "android");
            // From here on, the template is stripped and updateView is placed in it exactly as for
            // playback, with the big view on API 16+.
            if (updateNotification.contentView != null) updateNotification.contentView.removeAllViews(resource);
            if (Build.VERSION.SDK_INT >= 16) {
                updateNotification.bigContentView = updateBigView;
            }
            if (updateNotification.contentView != null) updateNotification.contentView.addView(resource, updateView); else updateNotification.contentView = updateView; // null contentView on current APIs
            updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
            // The newer path uses a fixed ticker text, while the old path shows update.title.
            updateNotification.tickerText = "考拉电子狗更新";
            updateNotification.icon = R.drawable.notify_download;
        }
        updateView.setTextViewText(R.id.update_state, update.profile);
        updateBigView.setTextViewText(R.id.update_state, update.profile);
        // On API 11+ the install button sends the same two broadcasts and shows install or update
        // art. The big view's update tag is visible only for install.
        if (Build.VERSION.SDK_INT >= 11) {
            Intent intent = null;
            if (isInstall) {
                updateView.setImageViewResource(R.id.install, R.drawable.bg_update_install_selector);
                updateBigView.setImageViewResource(R.id.install, R.drawable.bg_update_install_selector);
                updateBigView.setViewVisibility(R.id.update_tag, View.VISIBLE);
                intent = new Intent("com.selranex.hot.update.install");
                intent.putExtra("install", update.appUrl);
            } else {
                updateView.setImageViewResource(R.id.install, R.drawable.bg_update_update_selector);
                updateBigView.setImageViewResource(R.id.install, R.drawable.bg_update_update_selector);
                updateBigView.setViewVisibility(R.id.update_tag, View.GONE);
                intent = new Intent("com.selranex.hot.update.download");
                intent.putExtra("update", update);
            }
            // One PendingIntent serves both views. The two actions keep install and download apart
            // under request code 0, and FLAG_UPDATE_CURRENT refreshes extras on repeat calls.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateView.setOnClickPendingIntent(R.id.install, pi);
            updateBigView.setOnClickPendingIntent(R.id.install, pi);
        } else {
            // Below API 11 the control row is hidden and the status text becomes a tap prompt,
            // because the whole notification is the click target.
            updateView.setViewVisibility(R.id.update_control_layout, View.GONE);
            if (isInstall) {
                updateView.setTextViewText(R.id.update_state, "点击安装");
            } else {
                updateView.setTextViewText(R.id.update_state, "点击更新");
            }
        }
        if (updateNotification != null) {
            try {
                // Posted under downloadNotificationId, so it replaces a download status
                // notification and is replaced by one in turn.
                DogApp.notificationManager.notify(DogApp.downloadNotificationId, updateNotification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void cancelNotification(int id) {
        DogApp.notificationManager.cancel(id);
    }

    public static void cancelAllNotifications() {
        DogApp.notificationManager.cancel(DogApp.downloadNotificationId);
        // cancelAll then clears every notification this app has posted, including the playback and
        // cancelable download ones.
        DogApp.notificationManager.cancelAll();
    }
}
