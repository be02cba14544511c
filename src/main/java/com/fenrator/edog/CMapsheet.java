/*
 * Native grid lookups backed by LkfmMapsheet: one returns grid IDs around a point within a range,
 * the other a list for one grid ID.
 */
package com.fenrator.edog;

import android.content.Context;

import java.util.ArrayList;

/**
 * Java 层
 */

public class CMapsheet {

    /**
     * 根据 Mapsheet 计算附近的网格
     *
     */
    public native ArrayList<Integer> getAroundGridIDsByPt(String fileneameM, double longi, double lati, int iRange);
    /**
     * 根据Mapsheet获取网格列表
     *
     */
    public native ArrayList<Integer> getDistrictGirdList(int mGridiD);

    public CMapsheet(Context context) {
        // The Context is not used; only the library load happens here.
        System.loadLibrary("LkfmMapsheet");
    }
}
