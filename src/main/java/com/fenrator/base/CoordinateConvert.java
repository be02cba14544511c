/*
 * Java entry to a native coordinate model: the constructor loads the LkfmConvert library, which
 * must happen before any of the three native methods is called.
 */
package com.fenrator.base;

import android.content.Context;

/**
 * Base: 坐标转化
 */


public class CoordinateConvert {
    /**
     * 模型读取
     */
    public native boolean initModel(String modelPath,String configPath,int nWidth,int nHeight);
    public native double[] getDistortionPos(double dgx,double dgy,double dangle);
    public native boolean destroyModel();
    public CoordinateConvert(Context context) {
        System.loadLibrary("LkfmConvert");
    }

}
