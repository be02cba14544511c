package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;

import com.valrorel.activity.FeedBackActivity;
import com.valrorel.fragment.feedback.FeedBackPopFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.FeedbackApi;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackStartTest {

    private static final String ADDED = "/trafficradio/sudouFM/addUserFeedback.action";

    @Test
    public void conversationShowsServerAndPushedMessagesSendsAndOpensHelp() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            Application app = (Application) started.app;
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

            // A system message is pushed; its notification opens the feedback screen.
            app.sendBroadcast(jpush("{\"MsgType\":0,\"Content\":\"新版本上线了\",\"Time\":1699990030000}"));
            StartedApp.await(() -> shadowOf(manager).getNotification(20121221) != null);
            Notification shown = shadowOf(manager).getNotification(20121221);
            shown.contentIntent.send();
            Intent click = shadowOf(app).getNextStartedActivity();
            FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, click).setup().get();

            // The server's conversation, with the stored system message in its place by time.
            StartedApp.await(() -> contents(feedback).size() == 3);
            assertEquals(List.of("您好，这里是电子狗客服，有问题请留言。", "新版本上线了", "常见问题请看帮助页面。"), contents(feedback));
            assertEquals(0, shadowOf(manager).size());

            // A sent message reaches the server and shows in the conversation.
            feedback.inputText.setText("导航时没有声音");
            assertTrue(feedback.findViewById(R.id.send_button).performClick());
            StartedApp.await(() -> started.server.posted(ADDED).size() == 1);
            assertEquals("导航时没有声音", started.server.posted(ADDED).get(0).getString("content"));
            assertEquals("导航时没有声音", contents(feedback).get(3));

            // The support replies and the reply is pushed: the open screen refreshes instead of
            // showing a notification.
            FeedbackApi.reply(started.server.posted(ADDED).get(0).getString("udid"), "", "请打开媒体音量");
            app.sendBroadcast(jpush("{\"MsgType\":4,\"Content\":\"请打开媒体音量\"}"));
            StartedApp.await(() -> contents(feedback).size() == 5);
            assertEquals("请打开媒体音量", contents(feedback).get(4));
            assertEquals(0, shadowOf(manager).size());

            // The header menu's help entry opens the in-car help page.
            assertTrue(feedback.findViewById(R.id.library_header_menu_layout).performClick());
            PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            assertTrue(menu.getContentView().findViewById(R.id.pop_help).performClick());
            StartedApp.idle(1000);
            FeedBackPopFragment help = null;
            for (Fragment fragment : feedback.getSupportFragmentManager().getFragments()) {
                help = fragment instanceof FeedBackPopFragment ? (FeedBackPopFragment) fragment : help;
            }
            WebView web = help.getView().findViewById(R.id.feed_back_web);
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://audio.example/1/1/1/app/chezai.html"));
            assertEquals(app.getString(R.string.feed_back_help), help.titleView.getText().toString());
        }
    }

    private static Intent jpush(String message) {
        return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage("com.selranex")
                .putExtra(JPushInterface.EXTRA_MESSAGE, message);
    }

    private static List<String> contents(FeedBackActivity feedback) {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < feedback.adapter.getCount(); i++) {
            if (feedback.adapter.getMessage(i) != null) {
                contents.add(feedback.adapter.getMessage(i).content);
            }
        }
        return contents;
    }
}
