package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;
import android.widget.TextView;

import android.app.Instrumentation;

import cn.jpush.android.api.JPushInterface;

import com.selranex.cache.DatabaseManager;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.valrorel.FlowActivity;
import com.valrorel.activity.FeedBackActivity;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.activity.OfflineEdogActivity;
import com.valrorel.live.LiveProgramActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushStartTest {

    private static final String RECEIVED = "/trafficradio/thirdpartyPush/clientReceiveCallback.action";
    private static final String OPENED = "/trafficradio/thirdpartyPush/clientOpenCallback.action";

    @Test
    public void eachPushShowsItsNotificationIsStoredAndItsClickOpensItsPage() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            Application app = (Application) started.app;

            // An album push through JPush: reported with channel 3, shown, stored; its click
            // brings the main screen back, which opens the library on that album.
            Intent click = push(started, jpush("{\"MsgType\":2,\"Title\":\"新专辑\",\"Content\":\"听听这张专辑\",\"PostPage\":1,\"PostID\":4401,\"Time\":1700000000001}"),
                    "新专辑", "听听这张专辑", 1);
            assertEquals("3", started.server.posted(RECEIVED).get(0).getString("type"));
            Intent library = reopenFlow(started, click);
            assertEquals(LibraryActivity.class.getName(), library.getComponent().getClassName());
            assertEquals(4401, library.getIntExtra("pushAlbumID", -1));

            // The offline-data page through the obretor push: channel 5.
            click = push(started, obretor("{\"MsgType\":2,\"Content\":\"离线数据更新了\",\"PostPage\":2,\"Time\":1700000000002}"),
                    app.getString(R.string.app_name), "离线数据更新了", 2);
            assertEquals("5", started.server.posted(RECEIVED).get(1).getString("type"));
            assertEquals(OfflineEdogActivity.class.getName(), reopenFlow(started, click).getComponent().getClassName());

            // A programme: its click fetches the audio from the server and plays it, and the
            // opening is reported.
            click = push(started, jpush("{\"MsgType\":2,\"Content\":\"新闻快讯\",\"KaolaProgramID\":9302,\"Time\":1700000000003}"),
                    app.getString(R.string.app_name), "新闻快讯", 3);
            new Instrumentation().callActivityOnNewIntent(started.flow, click);
            AudioPlayer player = PlayerHolder.getPlayer();
            StartedApp.await(() -> player.isPlaying() && player.getCurrentAudio().getId() == 9302);
            StartedApp.await(() -> started.server.posted(OPENED).size() == 1);
            assertEquals("3", started.server.posted(OPENED).get(0).getString("type"));

            // A feedback reply and a live programme open their own pages.
            click = push(started, jpush("{\"MsgType\":4,\"Content\":\"已收到您的反馈\",\"Time\":1700000000004}"),
                    app.getString(R.string.app_name), "已收到您的反馈", 4);
            assertEquals(FeedBackActivity.class.getName(), click.getComponent().getClassName());
            assertEquals("feedbackPush", click.getStringExtra("pushType"));
            click = push(started, jpush("{\"MsgType\":5,\"Content\":\"直播开始了\",\"PostID\":77,\"Time\":1700000000005}"),
                    app.getString(R.string.app_name), "直播开始了", 5);
            assertEquals(LiveProgramActivity.class.getName(), click.getComponent().getClassName());
            assertEquals(77, click.getIntExtra("PostID", -1));
            click = push(started, jpush("{\"MsgType\":6,\"Content\":\"新栏目\",\"KaolaProgramID\":31,\"Time\":1700000000006}"),
                    app.getString(R.string.app_name), "新栏目", 6);
            assertEquals(FlowActivity.class.getName(), click.getComponent().getClassName());
            assertEquals(31, click.getLongExtra("pushColumnID", -1));
            click = push(started, jpush("{\"MsgType\":7,\"Content\":\"盒子客服回复\",\"Time\":1700000000007}"),
                    app.getString(R.string.app_name), "盒子客服回复", 7);
            assertEquals(FeedBackActivity.class.getName(), click.getComponent().getClassName());
            assertTrue(click.getBooleanExtra("kalabao", false));

            // A box message is reported and handed on as the box screens' broadcast, not shown.
            shadowOf(app).clearBroadcastIntents();
            app.sendBroadcast(jpush("{\"kaolapoAction\":\"100\",\"kaolapoActionParam\":\"1\"}"));
            StartedApp.await(() -> started.server.posted(RECEIVED).size() == 8);
            Intent status = shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> "com.selranex.activity.changeklpStatusAction".equals(i.getAction())).findFirst().get();
            assertEquals("1", status.getStringExtra("klpStatus"));
            assertEquals(7, stored());
        }
    }

    private static Intent jpush(String message) {
        return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage("com.selranex")
                .putExtra(JPushInterface.EXTRA_MESSAGE, message);
    }

    private static Intent obretor(String message) {
        return new Intent("com.obretor.action.MESSAGE").setPackage("com.selranex").putExtra("com.obretor.MESSAGE", message);
    }

    /** Delivers the push as the service does, checks its notification and that it is stored; returns its click. */
    private static Intent push(StartedApp started, Intent delivery, String title, String content, int storedCount) throws Exception {
        NotificationManager manager = (NotificationManager) started.app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        started.app.sendBroadcast(delivery);
        StartedApp.await(() -> shadowOf(manager).getNotification(20121221) != null);
        Notification shown = shadowOf(manager).getNotification(20121221);
        TextView view = (TextView) shown.contentView.apply(started.app, null).findViewById(R.id.content);
        assertEquals(content, view.getText().toString());
        assertEquals(title, ((TextView) shown.contentView.apply(started.app, null).findViewById(R.id.title)).getText().toString());
        assertEquals(storedCount, stored());
        shown.contentIntent.send();
        return shadowOf((Application) started.app).getNextStartedActivity();
    }

    /** FlowActivity is single-task: the click reaches the running one, which starts the push's page. */
    private static Intent reopenFlow(StartedApp started, Intent click) {
        assertEquals(com.valrorel.FlowActivity.class.getName(), click.getComponent().getClassName());
        new Instrumentation().callActivityOnNewIntent(started.flow, click);
        return StartedApp.nextStarted(started.flow);
    }

    private static int stored() {
        try (Cursor cursor = DatabaseManager.getPushDatabase().queryMessages()) {
            return cursor.getCount();
        }
    }
}
