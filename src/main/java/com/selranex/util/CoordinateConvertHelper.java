/*
 * Converts coordinates to the distorted system through a model file loaded on demand. getConverter
 * builds and caches one static converter the first time the model file exists and loads.
 * getDistortedPos uses that converter, or returns the input unchanged when there is none.
 * promptDownload fetches the model to the path getModelPath checks, and release frees the model so
 * the next call loads it again.
 */
package com.selranex.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selranex.DogApp;
import com.selranex.account.AppConfig;
import com.selranex.task.FileDownloadTask;
import com.fenrator.base.CoordinateConvert;
import com.selranex.storage.AppStorage;

import java.io.File;

/**
 * 火星坐标转换
 */
public class CoordinateConvertHelper {
    /**
     * Null until a model loads; all callers share it.
     */
    private static CoordinateConvert converter = null;
    
    
    /**
     * 延迟加载
     * 
     * @return
     */
    public static CoordinateConvert getConverter(){
        if (converter != null) {
            return converter ;
        }
        
        
        String modelPath = getModelPath();
        if (modelPath != null) {
            
            converter = new CoordinateConvert(DogApp.appContext) ;
            
            // A failed load deletes the model file, so isModelReady turns false and the user can
            // be prompted to download it again.
            boolean ok = converter.initModel(ChannelUtil.coordConvertKey, modelPath, 0, 0) ;
            if (!ok) {
                File fileModel = new File(modelPath) ;
                if (fileModel.exists()) {
                    fileModel.delete() ;
                }
                
                // Cleared so the next call tries again rather than keep a converter with no model.
                converter = null; 
            }
        }
    
        return converter ;
    }
    

    /**
     * 释放
     */
    public static void release() {
        if (converter != null) {
            converter.destroyModel();
            converter = null ;
        }
    }

    /**
     * 获取加密坐标
     * 
     * @return
     */
    public static double[] getDistortedPos(double lat, double lon) {
        CoordinateConvert converter = getConverter() ;
        if (converter != null) {
            return converter.getDistortionPos(lat, lon, 0d) ;
        }
        
        // Without a model, the input comes back as {lat, lon}, in the same order as the arguments.
        return new double[]{lat, lon} ;
    }

    /**
     * 获取model资源文件路径，如果不存在返回null
     * 
     * @return
     */
    public static String getModelPath() {
        // Must match the localUrl used in promptDownload.
        String path = AppStorage.COORD_CONVERT_DIR + "libCoordConvert.so";
        File f = new File(path);
        if (!f.exists()) {
            return null ;
        }
        return path;
    }

    /**
     * 加密资源文件是否存在
     * 
     * @return
     */
    public static boolean isModelReady() {
        return getModelPath() != null ;
    }
    
    
    
    /**
     * 提示下载加密包文件
     */
    public static void promptDownload(final Context context, final ProgressDialog progressDialog) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle("提示")
                .setMessage("地图查看需要1MB的坐标文件库，建议在wifi下载！");
        alertDialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 开始下载
                
                String remoteUrl = AppConfig.getInstance().getCoordConvertUrl() ;
                String localUrl = AppStorage.COORD_CONVERT_DIR + "libCoordConvert.so" ;
                FileDownloadTask task = new FileDownloadTask(remoteUrl, localUrl, progressDialog);
                task.execute(localUrl) ;  
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancel only closes the dialog; no download starts.
            public void onClick(DialogInterface dialog, int which) {
                return  ;
            }
        }).create();

        alertDialog.show();
    }
}
