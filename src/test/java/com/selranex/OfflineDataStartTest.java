package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selranex.account.AppConfig;
import com.selranex.cache.DatabaseManager;
import com.valrorel.activity.OfflineEdogActivity;
import com.valrorel.adapter.OfflineCityAdapter;
import com.valrorel.db.OfflineDownloadDb;
import com.valrorel.domain.ProvinceInfo;
import com.valrorel.fragment.DogFragment;
import com.valrorel.fragment.offlinedog.CityListFragment;
import com.valrorel.fragment.offlinedog.DownloadManagerFragment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OfflineDataStartTest {

    @Test
    public void provinceDownloadsSecondCostsPointsNoneWhileDrivingDeleteRemoves() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            // The dog page's status bar opens the offline data page; with nothing downloaded it
            // shows the province list from the server.
            DogFragment dog = started.page(DogFragment.class);
            dog.getView().findViewById(R.id.text_status).performClick();
            Intent next = StartedApp.nextStarted(started.flow);
            assertEquals(OfflineEdogActivity.class.getName(), next.getComponent().getClassName());
            OfflineEdogActivity offline = Robolectric.buildActivity(OfflineEdogActivity.class, next).setup().get();
            ListView cities = page(offline, CityListFragment.class).getView().findViewById(R.id.city_list);
            StartedApp.await(() -> cities.getAdapter().getCount() == 3);
            // The page fetched the config too: the server gives this user 5 points.
            StartedApp.await(() -> AppConfig.getInstance().getScore() == 5);

            // The first province is free: its 20 pages of grids come into the grid database while
            // its row shows the progress.
            Set<String> shown = new HashSet<>();
            tap(cities, "北京");
            StartedApp.await(() -> {
                shown.add(button(cities, "北京").getText().toString());
                ProvinceInfo row = OfflineDownloadDb.getInstance().findByName("北京");
                return row != null && row.offset == 3;
            });
            StartedApp.idle(500);
            assertEquals("已下载", button(cities, "北京").getText().toString());
            assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.endsWith("%")));
            // The map sheet of the cameras at Tiananmen (30' by 20' sheets from 72E 16N) now holds
            // the server's version.
            int tiananmen = (int) Math.floor((39.9087 - 16) * 3) * 128 + (int) Math.floor((116.3975 - 72) / 0.5) + 1;
            assertEquals(3, DatabaseManager.getGridDogDatabase().getGridVersion(tiananmen));

            // A second province costs 5 points: the user confirms, taps again, and the points go
            // on the phone and on the server.
            tap(cities, "天津");
            Dialog ask = ShadowDialog.getLatestDialog();
            ((TextView) ask.findViewById(R.id.btn_ok)).performClick();
            assertNull(OfflineDownloadDb.getInstance().findByName("天津"));
            tap(cities, "天津");
            StartedApp.await(() -> {
                ProvinceInfo row = OfflineDownloadDb.getInstance().findByName("天津");
                return row != null && row.offset == 3;
            });
            assertEquals(0, AppConfig.getInstance().getScore());
            StartedApp.await(() -> started.server.posted("/trafficradio/speedCamera/changeUserScore.action").size() == 1);
            JSONObject paid = started.server.posted("/trafficradio/speedCamera/changeUserScore.action").get(0);
            assertEquals("-5", paid.getString("score"));

            // Without points a third is refused.
            tap(cities, "上海");
            Dialog refused = ShadowDialog.getLatestDialog();
            assertTrue(refused != ask);
            ((TextView) refused.findViewById(R.id.btn_cancel)).performClick();
            StartedApp.idle(1000);
            assertNull(OfflineDownloadDb.getInstance().findByName("上海"));

            // While the warner runs, nothing downloads.
            LocationManager locations = (LocationManager) started.app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            dog.getView().findViewById(R.id.start_on_road).performClick();
            tap(cities, "上海");
            assertTrue(ShadowToast.showedToast("电子狗模块正在工作时，不支持数据下载操作，请暂时关闭电子眼！"));
            assertNull(OfflineDownloadDb.getInstance().findByName("上海"));

            // On the download page, edit mode: tick 北京 and delete it.
            offline.findViewById(R.id.rb_down).performClick();
            StartedApp.idle(500);
            DownloadManagerFragment manager = page(offline, DownloadManagerFragment.class);
            ListView downloads = manager.getView().findViewById(R.id.download_list);
            assertEquals(2, downloads.getAdapter().getCount());
            offline.findViewById(R.id.offline_header_menu_layout).performClick();
            ((CheckBox) row(downloads, "北京").findViewById(R.id.cb_del)).setChecked(true);
            manager.getView().findViewById(R.id.del_layout).performClick();
            StartedApp.idle(500);
            assertNull(OfflineDownloadDb.getInstance().findByName("北京"));
            assertNotNull(OfflineDownloadDb.getInstance().findByName("天津"));
            assertEquals(1, downloads.getAdapter().getCount());

            // A tick left behind by leaving edit mode from the menu is gone on coming back: the
            // button then only leaves edit mode and 天津 stays.
            offline.findViewById(R.id.offline_header_menu_layout).performClick();
            ((CheckBox) row(downloads, "天津").findViewById(R.id.cb_del)).setChecked(true);
            offline.findViewById(R.id.offline_header_menu_layout).performClick();
            offline.findViewById(R.id.offline_header_menu_layout).performClick();
            manager.getView().findViewById(R.id.del_layout).performClick();
            StartedApp.idle(500);
            assertNotNull(OfflineDownloadDb.getInstance().findByName("天津"));
        }
    }

    private static <T extends Fragment> T page(OfflineEdogActivity offline, Class<T> type) {
        for (Fragment fragment : offline.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row of the province, bound as the list binds it. */
    private static View row(ListView list, String province) {
        OfflineCityAdapter adapter = (OfflineCityAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (province.equals(adapter.getDownloadItem(i).provinceName)) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + province);
    }

    private static TextView button(ListView list, String province) {
        return row(list, province).findViewById(R.id.progress_persent);
    }

    private static void tap(ListView list, String province) {
        assertTrue(button(list, province).performClick());
        StartedApp.idle(300);
    }
}
