package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galradex.ui.view.RangeSeekBar;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain.KaoLaDownloadStatus;
import com.valrorel.fragment.FmFragment;
import com.valrorel.fragment.HotFragment;
import com.valrorel.fragment.album.AlbumFragment;
import com.valrorel.fragment.album.AlbumListFragment;
import com.valrorel.fragment.category.LibraryCategoryFragment;
import com.valrorel.fragment.search.SearchFragment;
import com.valrorel.service.KlDownloadService;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LibraryStartTest {

    @Test
    public void libraryTabsAlbumDownloadAndSearch() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            // With no banners from the server, the hot tab still lists its three audios.
            String hotPath = "/trafficradio/sudouFM_V3/hotProgram.action";
            StubServer.Endpoint hot = started.server.endpoint(hotPath);
            started.server.on(hotPath, request -> {
                JSONObject answer = (JSONObject) hot.answer(request);
                answer.getJSONObject("result").put("banner", new JSONArray());
                return answer;
            });
            ListView bareHot = fragment(openLibrary(started), HotFragment.class).getView().findViewById(R.id.hot_list);
            StartedApp.await(() -> bareHot.getAdapter() != null && bareHot.getAdapter().getCount() == 4);
            started.server.on(hotPath, hot);

            LibraryActivity library = openLibrary(started);

            // Hot tab: the server's two banners head its three hot audios.
            ListView hotList = fragment(library, HotFragment.class).getView().findViewById(R.id.hot_list);
            StartedApp.await(() -> hotList.getAdapter() != null && hotList.getAdapter().getCount() == 4);
            // Category tab: the TOP chart entry, then the server's two categories.
            GridView grid = fragment(library, LibraryCategoryFragment.class).getView().findViewById(R.id.classify_list);
            StartedApp.await(() -> grid.getAdapter().getCount() == 3);
            assertEquals("新闻", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.category_item_title)).getText().toString());

            // A hot audio opens its album, whose programme tab lists its first page; a tap plays it.
            hotList.performItemClick(null, 1, 0);
            StartedApp.await(() -> has(library, AlbumListFragment.class));
            ListView programmes = fragment(library, AlbumListFragment.class).getView().findViewById(R.id.news_flash_listview);
            StartedApp.await(() -> programmes.getAdapter() != null && programmes.getAdapter().getCount() >= 10);
            assertEquals(80101, ((KaoLaAudio) programmes.getAdapter().getItem(0)).getId());
            programmes.performItemClick(null, 0, 0);
            AudioPlayer player = PlayerHolder.getPlayer();
            StartedApp.await(() -> player.isPlaying() && player.getCurrentAudio().getId() == 80101);

            // Batch download: the album has 24 programmes, so a range is picked; 5 to 20 are queued.
            AlbumFragment album = fragment(library, AlbumFragment.class);
            assertTrue(album.getView().findViewById(R.id.album_download).performClick());
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) dialog.findViewById(R.id.layout)).getChildAt(0);
            StartedApp.idle(100);
            drag(bar, 5, 24);
            drag(bar, 20, 24);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TreeSet<Long> range = new TreeSet<>();
            for (long id = 80105; id <= 80120; id++) {
                range.add(id);
            }
            StartedApp.await(() -> queued().equals(range));

            // Back to the library; its header menu opens the search page.
            library.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            StartedApp.idle(500);
            assertTrue(library.findViewById(R.id.library_header_menu_layout).performClick());
            StartedApp.await(() -> has(library, SearchFragment.class));
            SearchFragment search = fragment(library, SearchFragment.class);
            // A search by keyword lists the radio, the album and the three audios under their titles.
            ((EditText) search.getView().findViewById(R.id.search_bar_et)).setText("相声");
            assertTrue(search.getView().findViewById(R.id.search_button).performClick());
            ListView results = search.getView().findViewById(R.id.result_list);
            StartedApp.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 8);
            assertEquals("相声", started.app.getSharedPreferences("searchHistory", 0).getString("search_word", "").trim());
            // A tap on the second audio plays it.
            int row = position(results.getAdapter(), 80202);
            View item = results.getAdapter().getView(row, null, results);
            assertTrue(item.findViewById(R.id.common_item_layout).performClick());
            StartedApp.await(() -> player.isPlaying() && player.getCurrentAudio().getId() == 80202);

            // Within ten minutes the library opens again from its cache, with the server gone.
            started.server.stop();
            LibraryActivity again = openLibrary(started);
            ListView cachedHot = fragment(again, HotFragment.class).getView().findViewById(R.id.hot_list);
            StartedApp.await(() -> cachedHot.getAdapter() != null && cachedHot.getAdapter().getCount() == 4);
            GridView cachedGrid = fragment(again, LibraryCategoryFragment.class).getView().findViewById(R.id.classify_list);
            StartedApp.await(() -> cachedGrid.getAdapter().getCount() == 3);
        }
    }

    static LibraryActivity openLibrary(StartedApp started) {
        FmFragment fm = started.page(FmFragment.class);
        assertTrue(fm.getView().findViewById(R.id.fm_show_column).performClick());
        Intent next = StartedApp.nextStarted(started.flow);
        return Robolectric.buildActivity(LibraryActivity.class, next).setup().get();
    }

    /** Drags the nearer thumb of a 1..max bar to value. */
    static void drag(RangeSeekBar<?> bar, int value, int max) {
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        float x = radius + (value - 1) * (bar.getWidth() - 2 * radius) / (max - 1);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    static TreeSet<Long> queued() {
        TreeSet<Long> ids = new TreeSet<>();
        for (KaoLaDownloadStatus status : KlDownloadService.getDownloadList()) {
            ids.add(status.getId());
        }
        return ids;
    }

    private static int position(Adapter adapter, long audioId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof KaoLaAudio && ((KaoLaAudio) adapter.getItem(i)).getId() == audioId) {
                return i;
            }
        }
        throw new AssertionError("no audio " + audioId);
    }

    static boolean has(LibraryActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return true;
            }
        }
        return false;
    }

    static <T extends Fragment> T fragment(LibraryActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
