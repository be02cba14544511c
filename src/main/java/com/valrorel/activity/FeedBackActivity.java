/*
 * A feedback chat screen: it lists the conversation and has an input box for sending new feedback.
 * The list combines messages from the server or a cached copy with push messages stored locally,
 * sorted by creation time. Each resume shows a loading state, reads the cached list unless
 * kalabaoFlag is set, fetches from DialogManager, and registers a receiver that refetches when a
 * feedback push broadcast arrives. A header popup menu opens help pages as fragments stacked in
 * main_frame. Back navigation pops those fragments first; when the screen was opened from a push
 * and DogApp.active is false, it starts FlowActivity before finishing.
 */
package com.valrorel.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.cache.DatabaseManager;
import com.selranex.service.SystemReceiver;
import com.selranex.util.UrlBuilder;
import com.valrorel.FlowActivity;
import com.valrorel.adapter.FeedBackChatAdapter;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.DialogManager;
import com.valrorel.data.HomeDataManager;
import com.valrorel.domain.Message;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.fragment.cache.CacheCallback;
import com.valrorel.fragment.cache.CacheManager;
import com.valrorel.fragment.feedback.FeedBackPopFragment;
import com.valrorel.util.AppUtils;
import com.galradex.activity.BaseFragmentActivity;
import com.galradex.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedBackActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Two display states toggled by showState: the loading view, or the message list.
     */
    public enum ResultType {
        LOADING, RESULT,
    }

    public ListView messageList;
    public TextView errorButton;
    public TextView questionButton;
    public TextView adviseButton;
    public LinearLayout wordsLayout;
    public RelativeLayout headerMenuLayout;
    public FeedBackChatAdapter adapter;
    public EditText inputText;

    /**
     * Registered in onResume and unregistered in onPause, so a push only triggers a refetch while
     * this screen is in the foreground.
     */
    private PushReceiver pushReceiver;
    private View loadingView;
    /**
     * Created on the main thread; PushReceiver posts refetches through it.
     */
    private Handler handler = new Handler();
    /**
     * One list instance shared with the adapter; it is cleared and refilled, never replaced.
     */
    private List<Message> messages;
    private PopupWindow menuPopup;
    private View menuView;
    private ViewGroup mainFrame = null;
    /**
     * Read from the "pushflag" extra. Together with DogApp.active being false, it sends back
     * navigation to FlowActivity.
     */
    private boolean pushFlag;
    /**
     * Read from the "kalabao" extra. It skips reading and writing the cache, keeps the menu text
     * hidden, and is passed to every DialogManager call.
     */
    private boolean kalabaoFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feed_back_main);

        Bundle infoBundle = getIntent().getExtras();
        // Missing extra keys read as false. Notifications are cleared only when the intent carries
        // some extras.
        if (infoBundle != null) {
            pushFlag = infoBundle.getBoolean("pushflag");
            kalabaoFlag = infoBundle.getBoolean("kalabao");
            cancelNotifications();
        }
        handlePushIntent(getIntent());
        View contentView = findViewById(R.id.content_view);
        // Touching the content area or the list hides the keyboard and the tag row (see onTouch).
        contentView.setOnTouchListener(this);

        headerMenuLayout = (RelativeLayout) findViewById(R.id.library_header_menu_layout);
        headerMenuLayout.setOnClickListener(this);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.library_header_back_layout);
        backLayout.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText(R.string.feed_back);

        Button sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);

        inputText = (EditText) findViewById(R.id.feed_back_et);
        inputText.setOnClickListener(this);

        wordsLayout = (LinearLayout) findViewById(R.id.feed_back_main_words);
        errorButton = (TextView) findViewById(R.id.feed_back_error);
        questionButton = (TextView) findViewById(R.id.feed_back_question);
        adviseButton = (TextView) findViewById(R.id.feed_back_advise);
        errorButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
        adviseButton.setOnClickListener(this);

        ImageView menuButton = (ImageView) findViewById(R.id.btn_header_menu);
        menuButton.setVisibility(View.GONE);
        TextView menuTextButton = (TextView) findViewById(R.id.btn_header_menu_text);
        if (!kalabaoFlag)
            menuTextButton.setVisibility(View.VISIBLE);

        messageList = (ListView) findViewById(R.id.im_list);
        messageList.setOnTouchListener(this);
        // The list must exist before the adapter is given it below.
        messages = new ArrayList<Message>();
        pushReceiver = new PushReceiver();
        // Inflated once; each newly created popup reuses this view.
        menuView = View.inflate(this, R.layout.feed_back_menu, null);

        menuView.findViewById(R.id.pop_introduce).setOnClickListener(this);
        menuView.findViewById(R.id.pop_question).setOnClickListener(this);
        menuView.findViewById(R.id.pop_help).setOnClickListener(this);

        adapter = new FeedBackChatAdapter(this);
        adapter.setItems(messages);
        messageList.setAdapter(adapter);

        loadingView = findViewById(R.id.loading_view);

        mainFrame = (ViewGroup) findViewById(R.id.main_frame);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading view stays until either the cached list or the server reply switches to
        // RESULT.
        showState(ResultType.LOADING);
        if (!kalabaoFlag) {
            // 52703766L is the same key that showMessages saves the server list under. The
            // callback's sixth argument is taken as that cached list. If it is empty, the loading
            // state stays until fetchMessages returns.
            HomeDataManager.getInstance().loadAlbumInBackground(52703766L, 6, new CacheCallback(){

                @Override
                public void onLoaded(Object... args) {
                    List<Message> cached = (List<Message>) args[5];
                   if(cached != null && cached.size() > 0) {
                       // The list is cleared first because mergeMessages only appends.
                       messages.clear();
                       mergeMessages(cached);
                       
                       if (messages != null && messages.size() > 0) {
                           adapter.setItems(messages);
                           adapter.notifyDataSetChanged();
                           messageList.setSelection(messageList.getBottom());
                       }
                       showState(ResultType.RESULT);
                   }
                }
                
            });
        }

        // Fetches on every resume, so the list is refreshed each time the screen comes back.
        fetchMessages();
        IntentFilter intentFilter = new IntentFilter("com.selranex.feedback.push");
        registerReceiver(pushReceiver, intentFilter);
        // Names this screen as the foreground activity; onPause clears it.
        DogApp.foregroundActivityName = FeedBackActivity.class.getSimpleName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(pushReceiver);
        DogApp.foregroundActivityName = "";
    }

    /**
     * When a notification opened this screen, it records the push type for analytics. If a nonzero
     * channel and the original text are present, it passes them to SystemReceiver.sendPushQuery.
     */
    private void handlePushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        String pushType = intent.getStringExtra("pushType");
        if (pushType != null) {
            AnalyticsTracker.trackUiAction("点击通知栏", pushType);
        }

        int pushChannel = intent.getIntExtra("pushChannel", 0);
        String pushText = intent.getStringExtra("originalContent");
        if (pushChannel != 0 && pushText != null) {
            SystemReceiver.sendPushQuery(pushChannel, null, pushText);
        }
    }

    /** 拉取消息 */
    private void fetchMessages() {
        // Only event type 0 is handled, and it carries the server list in args[0]. Other types and
        // onComplete do nothing, so a failed load leaves whatever state is already showing.
        DialogManager.getInstance().loadDialogs(new RequestListener() {

            @Override
            public void onEvent(int type, Object... args) {
                if (type == 0) {
                    List<Message> serverMessages = (List<Message>) args[0];
                    showMessages(serverMessages);
                }

            }

            @Override
            public void onComplete() {
            }

        }, kalabaoFlag);
    }

    private void showState(ResultType showType) {
        switch (showType) {
        case LOADING:
            loadingView.setVisibility(View.VISIBLE);
            messageList.setVisibility(View.GONE);
            break;
        case RESULT:
            loadingView.setVisibility(View.GONE);
            messageList.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * Posts to the UI thread because the list and adapter are touched here and the listener's
     * thread is not fixed. Each call replaces the whole list, including messages added by
     * appendMessage, with the server list plus local messages.
     */
    private void showMessages(final List<Message> newMessages) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Keeps the server list under the same key that onResume reads, so the next resume
                // can show it before the network answers.
                if (!kalabaoFlag)
                    CacheManager.getInstance().saveList(52703766L, newMessages);
                messages.clear();
                mergeMessages(newMessages);

                adapter.setItems(messages);
                adapter.notifyDataSetChanged();
                messageList.setSelection(messageList.getBottom());

                showState(ResultType.RESULT);
            }
        });
    }

    /**
     * Appends the given messages and the stored push messages to the current list, then sorts.
     * Callers clear the list first; duplicates are not removed.
     */
    private void mergeMessages(List<Message> newMessages) {
        if (newMessages != null && newMessages.size() > 0) {
            messages.addAll(newMessages);
        }

        List<Message> list = loadLocalMessages();
        if (list != null && list.size() > 0) {
            messages.addAll(list);
        }

        // Ascending by createTime, so the newest message ends up at the bottom. For example, times
        // 5, 2 and 9 become 2, 5 and 9.
        Collections.sort(messages, new MessageTimeComparator());
    }

    /**
     * Returns null if the query yields no cursor or throws before the list is created. An
     * exception in the middle of the loop returns the rows read so far.
     */
    public List<Message> loadLocalMessages() {
        Cursor cursor = null;
        List<Message> result = null;
        try {
            cursor = DatabaseManager.getPushDatabase().queryMessages();
            if (cursor != null) {
                result = new ArrayList<Message>();
                if (cursor.moveToFirst()) {
                    do {
                        Message message = new Message(cursor);
                        // Only rows whose msgType is 0 are shown in the chat.
                        if (message.msgType == 0)
                            result.add(message);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed in finally, whether reading succeeded or failed.
                cursor.close();
            }
        }
        return result;
    }

    /** 清理通知栏里的所有通知。 */
    private void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);    
        // Clears every notification posted by this app, not only feedback ones.
        notificationManager.cancelAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the tag row and the soft keyboard as the activity goes away.
        hideInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            FragmentManager fragmentManager = getSupportFragmentManager();
            // An open help page is closed before the activity itself.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else if(pushFlag && !DogApp.active) {
                // Opened from a push while DogApp.active is false, the screen starts FlowActivity,
                // so back lands in the app rather than leaving it.
                startActivity(new Intent(this, FlowActivity.class));
                this.overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
                finish();
            } else {
                finish();
                this.overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
            }
            // The back key is consumed in every branch, so the default back handling never runs.
            return true;

        default:
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.feed_back_error:
            String errorFlag = buildTag(R.id.feed_back_error);
            // Replaces the input with the chosen tag followed by the existing text (see buildTag)
            // and puts the caret at the end.
            inputText.setText(errorFlag);
            inputText.setSelection(errorFlag.length());
            break;
        case R.id.feed_back_question:
            String questionFlag = buildTag(R.id.feed_back_question);
            inputText.setText(questionFlag);
            inputText.setSelection(questionFlag.length());
            break;
        case R.id.feed_back_advise:
            String adviseFlag = buildTag(R.id.feed_back_advise);
            inputText.setText(adviseFlag);
            inputText.setSelection(adviseFlag.length());
            break;
        case R.id.feed_back_et:
            // Tapping the input shows the tag row; onTouch and onDestroy hide it again.
            wordsLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.send_button:
            String inputWords = inputText.getText().toString().trim();
            if (DeviceUtils.isNetworkAvailable(true)) {
                if (!TextUtils.isEmpty(inputWords)) {
                    // The input is cleared and the message is shown at once, before the server
                    // confirms it.
                    inputText.setText("");
                    appendMessage(inputWords);
                    // Type 0 is reported as sent; any other type is reported as failed.
                    DialogManager.getInstance().checkReceiveStatus(inputWords, new RequestListener() {

                        @Override
                        public void onEvent(int type, Object... args) {
                            if (type == 0) {
                                int msgId = (Integer) args[0];
                                Toast.makeText(FeedBackActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(FeedBackActivity.this, "发送失败..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                    }, kalabaoFlag);
                } else {
                    Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.pop_introduce:
            String url = UrlBuilder.buildUrlWithParams("http://audio.example/1/1/1/app/basic.html", null);
            showFragment(createPopFragment(getString(R.string.feed_back_introduce), url));
            // Closing the menu after opening a page also nulls the popup, so the next menu tap
            // creates a fresh one.
            dismissMenu();
            break;
        case R.id.pop_question:
            String url2 = UrlBuilder.buildUrlWithParams("http://audio.example/1/1/1/app/guide.html", null);
            showFragment(createPopFragment(getString(R.string.feed_back_edog_qst), url2));
            dismissMenu();
            break;
        case R.id.pop_help:
            String url3 = UrlBuilder.buildUrlWithParams("http://audio.example/1/1/1/app/chezai.html", null);
            showFragment(createPopFragment(getString(R.string.feed_back_help), url3));
            dismissMenu();
            break;
        case R.id.library_header_back_layout:
            // Same navigation as the back key when no help page is open.
            if (pushFlag && !DogApp.active) {
                startActivity(new Intent(this, FlowActivity.class));
                this.overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
                finish();
            } else {
                finish();
                this.overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
            }
            break;

        case R.id.library_header_menu_layout:
            toggleMenu();
            break;

        default:
            break;
        }
    }

    /**
     * Builds the chosen label plus the current text. If the text already starts with one of the
     * three labels, that label is dropped: splitting on "#" gives an empty string and the old
     * label first, and the rest is appended from index 2. For example, "#使用疑难#crash" with the
     * error button gives "#反馈错误#crash", and an input that is only a label yields just the new
     * label.
     */
    private String buildTag(int id) {
        StringBuilder result = new StringBuilder();
        String inputWords = inputText.getText().toString().trim();
        String label = "";
        switch (id) {
        case R.id.feed_back_error:
            label = "#反馈错误#";
            break;
        case R.id.feed_back_question:
            label = "#使用疑难#";
            break;
        case R.id.feed_back_advise:
            label = "#优化建议#";
            break;
        default:
            break;
        }
        result.append(label);
        if (!TextUtils.isEmpty(inputWords)) {
            if (inputWords.startsWith("#反馈错误#") || inputWords.startsWith("#使用疑难#")
                    || inputWords.startsWith("#优化建议#")) {
                String words = inputWords;
                String[] split = words.split("#");
                for (int i = 2; i < split.length; i++) {
                    result.append(split[i]);
                }
            } else {
                result.append(inputWords);
            }
        }
        return result.toString();
    }

    /**
     * showFragment only adds fragments that are HeaderFragment instances; the title and URL travel
     * in the arguments.
     */
    private Fragment createPopFragment(String title, String url) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putString("com.selranex.feedback.pop.name", title);
        bundle.putString("com.dog.feedback.pop.url", url);
        fragment = new FeedBackPopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void appendMessage(String content) {
        // Tagged "client" and timestamped now. It is appended at the end without sorting.
        Message message = new Message(System.currentTimeMillis(), "client", content);
        messages.add(message);
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        messageList.setSelection(messageList.getBottom());
    }

    private void toggleMenu() {
        // The popup is created lazily, and again after each dismissal, because dismissMenu nulls
        // it.
        if (menuPopup == null)
            createMenu();
        if (!menuPopup.isShowing()) {
            showMenu();
        } else {
            dismissMenu();
        }
    }

    private void createMenu() {
        menuPopup = new PopupWindow(this);
        menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and with a background set, so a touch outside the popup
        // dismisses it; older Android releases need the background for that.
        menuPopup.setFocusable(true);
        menuPopup.update();
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setContentView(menuView);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    private void showMenu() {
        menuPopup.showAsDropDown(headerMenuLayout, 0, 0);
    }

    public void dismissMenu() {
        if (menuPopup != null) {
            menuPopup.dismiss();
            // Nulling the popup makes toggleMenu build a new one next time.
            menuPopup = null;
        }
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null && fragment instanceof HeaderFragment) {
            // The tag is the fragment's class name, used both to find the fragment and to name its
            // back stack entry.
            String tag = fragment.getClass().toString();
            mainFrame.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_right,
                    R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_right);
            transaction.add(R.id.main_frame, fragment, tag);
            // The back stack entry lets onKeyDown pop this page with the back key.
            transaction.addToBackStack(tag);
            // Commits even after the activity state has been saved, instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideInput();
        }
        // Returns false so the list still receives the touch and can scroll.
        return false;
    }

    private void hideInput() {
        wordsLayout.setVisibility(View.GONE);
        AppUtils.hideSoftInput(inputText);
    }

    class MessageTimeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareMessages((Message) lhs, (Message) rhs);
        }

        public int compareMessages(Message message1, Message message2) {
            // Orders messages by createTime, using that field's own compareTo.
            return message1.createTime.compareTo(message2.createTime);
        }
    }

    class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Posts the refetch through the main-thread handler rather than fetching inside
            // onReceive.
            if (handler != null)
                handler.post(new Runnable() {
                    public void run() {
                        fetchMessages();
                    }
                });
        }
    }

}
