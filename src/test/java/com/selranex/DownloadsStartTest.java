package com.selranex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.galradex.ui.view.RangeSeekBar;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.valrorel.PlaybackState;
import com.valrorel.activity.CommonActivity;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.db.DownloadStatusDao;
import com.valrorel.db.KaoLaAudioDao;
import com.valrorel.domain.KaoLaDownloadStatus;
import com.valrorel.domain_v3.Album;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.DownloadBoxFragment;
import com.valrorel.fragment.DownloadFragment;
import com.valrorel.fragment.FmFragment;
import com.valrorel.fragment.HotFragment;
import com.valrorel.fragment.album.AlbumFragment;
import com.valrorel.fragment.album.AlbumListFragment;
import com.valrorel.service.KlDownloadService;
import com.valrorel.ui.FmViewPager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadsStartTest {

    @Test
    public void playerPageAndAlbumDownloadsPauseResumeClearLandInBoxByAlbumPlayAndDelete() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            FmFragment fm = started.page(FmFragment.class);
            AudioPlayer player = PlayerHolder.getPlayer();
            StartedApp.await(() -> player.getCurrentAudio() != null && player.getCurrentAudio().getId() == 9301);
            assertNotNull(PlaybackState.getDownloadService());

            // A slow network, so that the download can be paused on the way.
            started.server.chunkDelayMillis = 500;
            // The user opens the audio's menu on the player page and downloads it.
            assertTrue(fm.getView().findViewById(R.id.audio_menu).performClick());
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(menu.findViewById(R.id.fm_audio_menu_download).performClick());
            StartedApp.await(() -> status(9301) != null && status(9301).getCompleteSize() > 0);

            // The download box shows the task; its list pauses all and resumes all.
            assertTrue(fm.getView().findViewById(R.id.fm_download_detail).performClick());
            ActivityController<CommonActivity> boxController = Robolectric.buildActivity(CommonActivity.class, StartedApp.nextStarted(started.flow)).setup();
            CommonActivity boxActivity = boxController.get();
            DownloadBoxFragment box = page(boxActivity, DownloadBoxFragment.class);
            assertTrue(box.getView().findViewById(R.id.download_view).performClick());
            boxController.pause();
            CommonActivity tasksActivity = Robolectric.buildActivity(CommonActivity.class, StartedApp.nextStarted(boxActivity)).setup().get();
            DownloadFragment tasks = page(tasksActivity, DownloadFragment.class);
            View allCtrl = tasks.getView().findViewById(R.id.btn_all_ctrl);
            assertTrue(allCtrl.performClick());
            assertFalse(PlaybackState.getDownloadService().hasActiveDownloads());
            Thread.sleep(1500);
            long paused = status(9301).getCompleteSize();
            Thread.sleep(1000);
            assertEquals(paused, status(9301).getCompleteSize());
            assertTrue(paused < 600000);
            started.server.chunkDelayMillis = 0;
            assertTrue(allCtrl.performClick());

            // It goes on from where it stopped and lands in the audio table, its file whole.
            StartedApp.await(() -> KaoLaAudioDao.getInstance().findById(9301) != null);
            assertNull(DownloadStatusDao.getInstance().findById(9301));
            KaoLaAudio downloaded = (KaoLaAudio) KaoLaAudioDao.getInstance().findById(9301);
            File file = new File(downloaded.getLocalPath());
            assertEquals(600000, file.length());

            // Back on the player page, the user swipes to the next audio (another album) and
            // downloads it too.
            tasksActivity.onBackPressed();
            boxController.pause().stop().destroy();
            FmViewPager pager = fm.getView().findViewById(PlaybackState.playMode == 0 ? R.id.pagerview_small : R.id.pagerview_large);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            StartedApp.await(() -> player.isPlaying() && player.getCurrentAudio().getId() == 9901);
            assertTrue(fm.getView().findViewById(R.id.audio_menu).performClick());
            menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(menu.findViewById(R.id.fm_audio_menu_download).performClick());
            StartedApp.await(() -> KaoLaAudioDao.getInstance().findById(9901) != null);

            // The box shows each audio under its album and plays one from there, from its file.
            // (Downloaded programmes here last twenty minutes.)
            ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1200000, 0));
            assertTrue(fm.getView().findViewById(R.id.fm_download_detail).performClick());
            boxController = Robolectric.buildActivity(CommonActivity.class, StartedApp.nextStarted(started.flow)).setup();
            ExpandableListView list = boxController.get().findViewById(R.id.download_listview);
            ExpandableListAdapter groups = list.getExpandableListAdapter();
            assertEquals(2, groups.getGroupCount());
            assertEquals(1, groups.getChildrenCount(0));
            assertEquals(1, groups.getChildrenCount(1));
            assertTrue(row(list, 9301).performClick());
            StartedApp.await(() -> player.isPlaying() && player.getCurrentAudio().getId() == 9301 && player.isLocalSource());

            // Ninety seconds in, the user goes to another channel and back to the download: it
            // goes on where it was.
            StartedApp.idle(90000);
            StartedApp.await(() -> player.getPosition() >= 90000);
            boxController.pause().stop();
            View personal = fm.getView().findViewById(R.id.fm_album_personal_layout);
            started.flow.onFmButtonClicked(personal);
            StartedApp.await(() -> player.isPlaying() && !player.isLocalSource());
            boxController.start().resume();
            assertTrue(row(list, 9301).performClick());
            StartedApp.await(() -> player.isPlaying() && player.isLocalSource() && player.getPosition() >= 90000);

            // In edit mode the user selects the other audio and deletes it: its row and its file go.
            File other = new File(((KaoLaAudio) KaoLaAudioDao.getInstance().findById(9901)).getLocalPath());
            assertTrue(other.exists());
            assertTrue(boxController.get().findViewById(R.id.header_right_btn_delete).performClick());
            CheckBox check = row(list, 9901).findViewById(R.id.checkbox);
            check.setChecked(true);
            assertTrue(boxController.get().findViewById(R.id.btn_del).performClick());
            assertNull(KaoLaAudioDao.getInstance().findById(9901));
            assertFalse(other.exists());
            assertEquals(1, groups.getGroupCount());
            assertTrue(file.exists());

            // The user leaves the box for the library, where a hot audio opens its album; its
            // programmes 20 to 22 are queued and come slowly.
            boxController.pause().stop();
            LibraryActivity library = LibraryStartTest.openLibrary(started);
            ListView hotList = LibraryStartTest.fragment(library, HotFragment.class).getView().findViewById(R.id.hot_list);
            StartedApp.await(() -> hotList.getAdapter() != null && hotList.getAdapter().getCount() == 4);
            hotList.performItemClick(null, 1, 0);
            StartedApp.await(() -> LibraryStartTest.has(library, AlbumListFragment.class));
            ListView programmes = LibraryStartTest.fragment(library, AlbumListFragment.class).getView().findViewById(R.id.news_flash_listview);
            StartedApp.await(() -> programmes.getAdapter() != null && programmes.getAdapter().getCount() >= 10);
            AlbumFragment album = LibraryStartTest.fragment(library, AlbumFragment.class);
            TreeSet<Long> range = new TreeSet<>(Arrays.asList(80120L, 80121L, 80122L));
            started.server.chunkDelayMillis = 500;
            queueProgrammes20To22(album);
            StartedApp.await(() -> LibraryStartTest.queued().equals(range));

            // On the task list, clear-all drops the tasks, their rows and their part files.
            assertTrue(fm.getView().findViewById(R.id.fm_download_detail).performClick());
            boxController = Robolectric.buildActivity(CommonActivity.class, StartedApp.nextStarted(started.flow)).setup();
            assertTrue(boxController.get().findViewById(R.id.download_view).performClick());
            boxController.pause();
            tasksActivity = Robolectric.buildActivity(CommonActivity.class, StartedApp.nextStarted(boxController.get())).setup().get();
            tasks = page(tasksActivity, DownloadFragment.class);
            ListView taskList = tasks.getView().findViewById(R.id.down_list);
            StartedApp.await(() -> status(80120) != null && status(80120).getCompleteSize() > 0);
            File part = new File(status(80120).getLocalPath());
            assertTrue(part.exists());
            assertTrue(tasks.getView().findViewById(R.id.btn_all_del).performClick());
            assertEquals(0, taskList.getAdapter().getCount());
            Thread.sleep(1500);
            assertNull(status(80120));
            assertNull(status(80122));
            assertFalse(part.exists());

            // Queued again from the album. A tap on the running task pauses it and the next starts.
            started.server.chunkDelayMillis = 500;
            queueProgrammes20To22(album);
            StartedApp.await(() -> LibraryStartTest.queued().equals(range));
            StartedApp.await(() -> status(80120) != null && status(80120).getCompleteSize() > 0);
            assertTrue(taskRow(taskList, 80120).performClick());
            StartedApp.await(() -> queuedStatus(80121).getStatus() == KaoLaDownloadStatus.Status.START);
            started.server.chunkDelayMillis = 0;
            assertEquals(KaoLaDownloadStatus.Status.STOP, queuedStatus(80120).getStatus());
            Thread.sleep(1500);
            long stopped = status(80120).getCompleteSize();
            Thread.sleep(1000);
            assertEquals(stopped, status(80120).getCompleteSize());
            // A second tap queues it again; it goes on from where it stopped once the others are done.
            assertTrue(taskRow(taskList, 80120).performClick());
            assertEquals(KaoLaDownloadStatus.Status.WAIT, queuedStatus(80120).getStatus());
            StartedApp.await(() -> KlDownloadService.getDownloadList().isEmpty());

            // Each file holds the server's bytes; the box shows the three under their album.
            for (long id : range) {
                KaoLaAudio albumAudio = (KaoLaAudio) KaoLaAudioDao.getInstance().findById(id);
                byte[] served;
                try (InputStream in = new URL(albumAudio.getPlayUrl()).openStream()) {
                    served = in.readAllBytes();
                }
                assertArrayEquals(served, Files.readAllBytes(new File(albumAudio.getLocalPath()).toPath()));
            }
            tasksActivity.onBackPressed();
            boxController.resume();
            groups = boxController.get().<ExpandableListView>findViewById(R.id.download_listview).getExpandableListAdapter();
            assertEquals(2, groups.getGroupCount());
            int albumGroup = ((Album) groups.getGroup(0)).id == 801 ? 0 : 1;
            assertEquals(801, ((Album) groups.getGroup(albumGroup)).id);
            assertEquals(3, groups.getChildrenCount(albumGroup));
        }
    }

    /** Picks programmes 20 to 22 in the album's download dialog (the nearer thumb follows each touch) and confirms. */
    private static void queueProgrammes20To22(AlbumFragment album) {
        assertTrue(album.getView().findViewById(R.id.album_download).performClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) dialog.findViewById(R.id.layout)).getChildAt(0);
        StartedApp.idle(100);
        for (int value : new int[] {12, 17, 20, 22}) {
            LibraryStartTest.drag(bar, value, 24);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The task list's row of the given audio. */
    private static View taskRow(ListView list, long audioId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((KaoLaDownloadStatus) list.getAdapter().getItem(i)).getId() == audioId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no task for " + audioId);
    }

    private static KaoLaDownloadStatus queuedStatus(long id) {
        for (KaoLaDownloadStatus status : KlDownloadService.getDownloadList()) {
            if (status.getId() == id) {
                return status;
            }
        }
        throw new AssertionError("not queued: " + id);
    }

    /** The box's row of the given audio. */
    private static View row(ExpandableListView list, long audioId) {
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        for (int g = 0; g < groups.getGroupCount(); g++) {
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                if (((KaoLaAudio) groups.getChild(g, c)).getId() == audioId) {
                    return groups.getChildView(g, c, false, null, list);
                }
            }
        }
        throw new AssertionError("no row for " + audioId);
    }

    private static KaoLaDownloadStatus status(long id) {
        return (KaoLaDownloadStatus) DownloadStatusDao.getInstance().findById(id);
    }

    private static <T extends Fragment> T page(CommonActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
