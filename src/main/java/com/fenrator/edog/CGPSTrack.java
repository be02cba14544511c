/*
 * Records a GPS track through native code from LkfmGPSTrack: openTrackFile starts a file,
 * recordOneGPSPt appends one fix per call, and closeTrackFile ends it.
 */
package com.fenrator.edog;

import android.content.Context;

/**
 * GPS轨迹
 */


public class CGPSTrack {
    /**
     * 关闭跟踪文件
     */
    public native void closeTrackFile();
    /**
     * 开启跟踪文件
     */
    public native boolean openTrackFile(String sSaveTrackDir,String sCurTime,String sFileExt,long tStartTime,int xGPSPtWidth);
    /**
     * 记录GPS跟踪点
     */
    public native int recordOneGPSPt(float longi,float lati,int speed,int gpsSpeed,long timeStamp);

    public CGPSTrack(Context context) {
        System.loadLibrary("LkfmGPSTrack");
    }
}
