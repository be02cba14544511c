/*
 * Java entry to a native matcher whose methods are all native and backed by the LkfmDogMatcher
 * library that the constructor loads. The native side is initialised with a data path, fed grid,
 * user, priority and type-filter lists, queried with findMostMatch for each position, heading and
 * speed, and freed with releaseDzgMatcher.
 */
package com.fenrator.edog;

import android.content.Context;

import com.fenrator.model.DogPtItem;
import com.fenrator.model.DogTypeItem;
import com.fenrator.model.GridItem;
import com.fenrator.model.MatchResultDog;
import com.fenrator.model.SetGridDataResultEnum;

import java.util.ArrayList;

/**
 * Base: DogMatcher
 */


public class CDogMatcher {

    /**
     * 雷达匹配
     */

    public native MatchResultDog findMostMatch(double longi, double lati, int azimuth, int gpsSpeed);
    /**
     *初始化
     */
    public native void initDzgMatcher(String sDzgDataPath);
    /**
     *设置网格数据
     */
    public native SetGridDataResultEnum setGridData(ArrayList<GridItem> gridDataList);
    /**
     *设置用户数据
     */
    public native boolean setUserData(ArrayList<DogPtItem> userDataList);
    /**
     *释放网格数据
     */
    public native void releaseDzgMatcher();
    /**
     *设置播放优先级
     */
    public native void setPlayPriority(ArrayList<DogTypeItem> priorityList);
    /**
     *设置类型过滤
     */
    public native void setTypeFilter(ArrayList<Integer> typeList);

    public CDogMatcher(Context context) {
        // The Context argument is unused, and a repeated load of the same library in one class
        // loader does nothing.
        System.loadLibrary("LkfmDogMatcher");
    }
}
