/*
 * Dispatches messages for ScreenOnActivity on this handler's thread, mapping each what code to an
 * action: code 2 logs an analytics event and closes the activity with a fade, 3 and 5 call
 * access$5200 with a time, 8 moves to the next track, 9 swaps the play or pause icon, 10 pages the
 * pager forward, and 11 starts the screen once its page is ready. Codes 7 and 11 end with the same
 * three calls.
 */
package com.valrorel.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.selranex.R;
import com.valrorel.channel.PlaybackManager;
import com.valrorel.ui.ScreenOnViewPager;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.SdAnalyticHelper;

final class ScreenOnHandler extends Handler {
    final ScreenOnActivity screenOnActivity;

    ScreenOnHandler(ScreenOnActivity activity) {
        this.screenOnActivity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                SdAnalyticHelper.trackLockScreen("锁屏解锁");
                this.screenOnActivity.finish();
                // Called right after finish to replace the default exit animation with a fade.
                this.screenOnActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case 3:
                // Codes 3 and 5 differ only in the argument: 0 versus the activity's duration.
                ScreenOnActivity.access$5200(this.screenOnActivity, 0L);
                break;
            case 5:
                ScreenOnActivity.access$5200(this.screenOnActivity, this.screenOnActivity.duration);
                break;
            case 7:
                // The same three calls as the end of code 11, in the same order.
                ScreenOnActivity.access$4800(this.screenOnActivity);
                ScreenOnActivity.access$4900(this.screenOnActivity);
                ScreenOnActivity.access$5200(this.screenOnActivity, 0L);
                break;
            case 8:
                ScreenOnActivity.access$4700(this.screenOnActivity);
                // access$4700 runs before playNext is requested.
                PlaybackManager.getInstance().playNext();
                break;
            case 9:
                View childView;
                // message.obj must be a Boolean; true sets the pause icon and false the play icon,
                // on the pager child at currentIndex modulo circleViews.size().
                if ((Boolean) message.obj) {
                    // The modulo maps the growing currentIndex onto a child, e.g. index 7 with 3
                    // views picks child 1.
                    childView = ScreenOnActivity.circlePager.getChildAt(this.screenOnActivity.currentIndex % this.screenOnActivity.circleViews.size());
                    // With no child laid out at that position, the icon update and its analytics
                    // event are skipped.
                    if (childView != null) {
                        ((ImageView) childView.findViewById(R.id.audio_play_switch)).setImageResource(R.drawable.fm_pause_large);
                        SdAnalyticHelper.trackLockScreen("锁屏播放");
                    }
                } else {
                    childView = ScreenOnActivity.circlePager.getChildAt(this.screenOnActivity.currentIndex % this.screenOnActivity.circleViews.size());
                    if (childView != null) {
                        ((ImageView) childView.findViewById(R.id.audio_play_switch)).setImageResource(R.drawable.fm_play_large);
                        SdAnalyticHelper.trackLockScreen("锁屏暂停");
                    }
                }
                break;
            case 10:
                ScreenOnViewPager pager = ScreenOnActivity.circlePager;
                ScreenOnActivity activity = this.screenOnActivity;
                // currentIndex is raised before scrolling, so later modulo lookups find the new
                // page.
                int nextIndex = activity.currentIndex + 1;
                activity.currentIndex = nextIndex;
                pager.scrollToPage(nextIndex);
                break;
            case 11:
                SdAnalyticHelper.trackLockScreen("进入锁屏");
                ((AnimationDrawable) ((ImageView) this.screenOnActivity.page2View.findViewById(R.id.screen_lock_slide_img)).getDrawable()).start();
                // Code 11 is sent by ViewReadyThread only after the page child exists, so the
                // views used here are laid out.
                this.screenOnActivity.currentAudio = PlayerHolder.getPlayer().getCurrentAudio();
                if (this.screenOnActivity.currentAudio != null) {
                    // position takes getDuration of the current audio; with no current audio it
                    // keeps its old value.
                    this.screenOnActivity.position = this.screenOnActivity.currentAudio.getDuration();
                }

                ScreenOnActivity.access$4800(this.screenOnActivity);
                ScreenOnActivity.access$4900(this.screenOnActivity);
                ScreenOnActivity.access$5200(this.screenOnActivity, 0L);
        }

    }
}
