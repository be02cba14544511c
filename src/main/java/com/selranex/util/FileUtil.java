/*
 * Checks whether a path names an existing file or directory; an empty path gives false without
 * touching the file system.
 */
package com.selranex.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {
    /**
     * 检测文件是否存在
     * 
     * @param path 文件的全路径
     * @return
     */
    public static boolean fileExists(String path) {
        if (path.equals("")) {
            return false;
        }
        boolean isExist = true;
        File file = new File(path);
        if (!file.exists()) {
            isExist = false;
        }
        return isExist;
    }

}
