/*
 * Hosts the library screens as a stack of header fragments inside one frame. The fragment back
 * stack and a parallel list are kept in step, so the back key, a finished swipe and popFragment
 * all reveal the page beneath. onCreate reads the push extras, registers a receiver that closes
 * the activity on an exit broadcast, and shows LibraryFragment as the first page. Push intents
 * arriving at launch or through onNewIntent go through handlePushIntent, which records analytics.
 * The onTracksLoaded callback from album pages is passed on to the last BackListener set.
 */
package com.valrorel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.selranex.R;
import com.selranex.service.SystemReceiver;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.fragment.LibraryFragment;
import com.valrorel.fragment.album.AlbumFragment.AlbumHost;
import com.valrorel.fragment.search.SearchFragment;
import com.valrorel.fragment.download.DownloadManager;
import com.valrorel.util.AppUtils;
import com.valrorel.util.NotificationHelper;
import com.galradex.activity.BaseFragmentActivity;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LibraryActivity extends BaseFragmentActivity
		implements
			AlbumHost {

	/**
	 * Registered in onCreate and unregistered in onDestroy, so both calls must stay paired.
	 */
	private ExitReceiver exitReceiver;
	private boolean pushFlag;
	private BackListener backListener;
	/**
	 * Set from the push intent only when it carries an album id.
	 */
	public String pushKlProgId = null;

	public interface PushListener {
		public void onAlbumPush(int albumId);
	}

	/**
	 * Filled through addListener.
	 */
	public ArrayList<PushListener> listeners = new ArrayList<PushListener>();
	/**
	 * The fragment now on top; showFragment hides it before adding the next one, and popFragment
	 * replaces it with the last entry of fragmentStack.
	 */
	private Fragment currentFragment = null;
	/**
	 * Mirrors the fragment back stack in the order pages were added, so popFragment can find the
	 * page under the current one without asking the FragmentManager.
	 */
	private List<Fragment> fragmentStack = new ArrayList<Fragment>();

	/** Told of each tab LibraryFragment selects. */
	public interface ContentListener {
		public void onPageSelected(int position);
	}

	public ArrayList<ContentListener> contentListeners = new ArrayList<ContentListener>();

	/** The header menu of the library pages opens the search page, as LibraryFragment's does. */
	public void toggleMenu() {
		showFragment(new SearchFragment());
	}

	/** A page swiped away leaves as back does. */
	public void onSwipeBackFinished() {
		popFragment();
	}

	public void addListener(PushListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.library);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The flag is read only when the launching intent has extras; without extras it keeps
			// its default of false.
			pushFlag = bundle.getBoolean("pushflag");
			NotificationHelper.cancelAllNotifications();
		}

		handlePushIntent(getIntent());
		exitReceiver = new ExitReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selranex.libray.exit");
		registerReceiver(exitReceiver, intentFilter);

		// Runs last, so the first fragment is added after the exit receiver is registered and
		// becomes both the bottom of fragmentStack and the first back-stack entry.
		showFragment(new LibraryFragment());
	}

	public void showFragment(Fragment fragment) {
		// Only HeaderFragment instances are shown; null or any other fragment type is ignored
		// without error.
		if (fragment == null || !(fragment instanceof HeaderFragment)) {
			return;
		}
		// The class string, such as "class com.valrorel.fragment.search.SearchFragment", serves as
		// both the fragment tag and the back-stack name, so two pages of the same class share one
		// tag.
		String name = fragment.getClass().toString();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.show_in, R.anim.fade_out,
				R.anim.show_in, R.anim.fade_out);

		if (currentFragment != null) {
			// Hiding rather than removing keeps the previous page's view and state, so popFragment
			// only needs to show it again.
			transaction.hide(currentFragment);
		}
		fragmentStack.add(fragment);
		transaction.add(R.id.main_frame, fragment, name);
		transaction.addToBackStack(name);
		// Allows the commit even after the activity state has been saved, at the cost of the
		// transaction possibly not being restored.
		transaction.commitAllowingStateLoss();

		currentFragment = fragment;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				// The back key is always consumed by popFragment, whose result becomes the return
				// value.
				ret = popFragment();
				break;
			default :
				ret = super.onKeyDown(keyCode, event);
				break;
		}

		return ret;
	}

	public boolean popFragment() {
		boolean popFlag = true;
		FragmentManager fm = getSupportFragmentManager();
		// With more than one entry, say [LibraryFragment, SearchFragment], SearchFragment is
		// dropped from the list, LibraryFragment becomes current and is shown, and popping the
		// back stack removes SearchFragment. With one entry or none, openFlowPage runs instead.
		if (fm.getBackStackEntryCount() > 1) {
			try {

				fragmentStack.remove(currentFragment);
				currentFragment = fragmentStack.get(fragmentStack.size() - 1);
				FragmentTransaction ft = fm.beginTransaction();
				ft.show(currentFragment);
				ft.commit();

				fm.popBackStack();

			} catch (Exception ex) {
				ex.printStackTrace();
				// A failure in the list or transaction steps is reported as false to onKeyDown.
				popFlag = false;
			}
		} else {
			openFlowPage();
		}

		return popFlag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(exitReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		final String url = intent == null ? null : (String) intent
				.getStringExtra("url");
		// A non-empty "url" extra asks the user to confirm; only the positive button passes that
		// url to DownloadManager.notifyFinished.
		if (!TextUtils.isEmpty(url)) {
			AppUtils.showDialog(LibraryActivity.this,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								if (!TextUtils.isEmpty(url)) {
									DownloadManager.getInstance()
											.notifyFinished((url));
								}
							}
						}
					}, R.string.app_download_tip,
					getString(R.string.app_cancel_download), R.string.OK, -1,
					R.string.cancel);

		}
		// Unlike onCreate, the flag is reread on every new intent, and push handling runs only
		// when it is true.
		pushFlag = intent.getBooleanExtra("pushflag", false);

		if (pushFlag) {
			NotificationHelper.cancelAllNotifications();
			handlePushIntent(intent);
		}
	}

	private void handlePushIntent(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			// -1 marks a missing album id, so the stored id, onPushAlbum and the wait tracking all
			// run only for a real album.
			int pushAlbumID = intent.getIntExtra("pushAlbumID", -1);
			if (pushAlbumID != -1) {
				pushKlProgId = intent.getStringExtra("pushKlProgID");
				onPushAlbum(pushAlbumID);
				SdAnalyticHelper.trackPushWait(pushAlbumID, true);
			}

			String pushType = intent.getStringExtra("pushType");
			if (pushType != null) {
				MobclickAgent.onEvent(LibraryActivity.this,
						"clickNotification", pushType);
			}

			int pushChannel = intent.getIntExtra("pushChannel", 0);
			String originalContent = intent
					.getStringExtra("originalContent");
			// When pushType is null or not a number, Integer.valueOf throws; the catch logs the
			// error and the steps below still run.
			try {
				SdAnalyticHelper.trackPushResult("\u6253\u5f00\u63a8\u9001",
						pushChannel, Integer.valueOf(pushType).intValue());
			} catch (Exception ex) {
				Logger.error("SdAnalyticHelper.onEventPush(AnalyticsDef.openPush,  channel, Integer.valueOf(pushType));  error");
			}

			// A channel of 0 is the default for a missing extra, so the push query is sent only
			// when both a channel and the original content are present.
			if (pushChannel != 0 && originalContent != null) {
				SystemReceiver
						.sendPushQuery(pushChannel, null, originalContent);
			}
		}
	}

	private void onPushAlbum(int albumId) {
	}

	public void setBackListener(BackListener listener) {
		backListener = listener;
	}

	public interface BackListener {
		public void onDataChanged();
	}

	/**
	 * Closes this activity when the broadcast action registered in onCreate arrives.
	 */
	private class ExitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LibraryActivity.this.finish();
		}
	}

	@Override
	public void onTracksLoaded() {
		if (backListener != null) {
			backListener.onDataChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
