/*
 * Static helpers for local files: copying one file in chunks, two forms of recursive delete,
 * writing a byte array to a path, reading a whole file as UTF-8, existence checks, preallocating a
 * file of a set length, and naming a file by a string's hash. writeBytesToFile depends on
 * deleteRecursively to clear the target path first. Failures mostly end in a log or stack trace
 * and a null or false result rather than a thrown exception.
 */
package com.valrorel.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.util.EncodingUtils;

/**
 * <p/>
 * 文件拷贝工具类，主要有文件拷贝功能
 */
public class FileUtil {
    private static String TAG = "FileUtil";

    /**
     * 复制单个文件
     *
     * @param oldPath
     *            String 原文件路径 如：c:/fqf.txt
     * @param newPath
     *            String 复制后路径 如：f:/fqf.txt
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            // Identical path strings return before the target is deleted below, so a file is never
            // deleted when copied onto itself.
            if (oldPath.equals(newPath)) {//如果是同一个文件，则不拷贝
                return;
            }

            File outFile = new File(newPath);
            // The target is removed before the source is checked, so a missing source leaves no
            // file at newPath.
            if(outFile.exists()){
                outFile.delete();
            }

            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                Log.i(TAG, "复制文件：" + oldPath + "->" + newPath);
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                // Copies in 1444-byte chunks. For example, a 3000-byte file takes reads of 1444,
                // 1444 and 112 bytes.
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                Log.i(TAG, "复制完成");
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the caller gets no signal that the copy
            // failed.
            Log.e(TAG,"复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 递归删除文件以及目录
     *
     * @param file
     */
    public static void deleteFile(File file) {
        if (null == file) {
            return;
        }
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 判断是否是文件夹
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                // Children are removed first because File.delete fails on a directory that is not
                // empty.
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
            file.delete(); // 删除文件夹
        } else {
            Log.d(TAG, "文件不存在:" + file.toString());
        }
    }


    /**
     * 将bytes数据写入到文件
     *
     * @param bytes
     * @return 写入成功的File，或者null
     */
    public static File writeBytesToFile(byte[] bytes, String targetfile) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File tempDownZipFile = null;

        try {
            // Whatever sits at the target is removed, including a whole directory tree. The result
            // is ignored, so if the delete fails the open below may fail and the method returns
            // null.
            deleteRecursively(targetfile);
            tempDownZipFile = new File(targetfile);
            fos = new FileOutputStream(tempDownZipFile);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return tempDownZipFile;
    }

    /**
     * 递归删除目录
     *
     * @param path
     * @return
     */
    public static boolean deleteRecursively(String path) {
        boolean ret = false;
        File file = new File(path);

        // A missing path counts as success, so a fresh target can be passed straight in.
        if (file.exists() == false) {
            return true;
        }
        if (file.isDirectory()) {
            if (path.endsWith("/") == false) {
                // Joins child names into full paths. For example, "/data/x" plus "a" becomes
                // "/data/x/a".
                path = path + "/";
            }
            String[] names = file.list();
            if (names != null) {
                for (String s : names) {
                    if (deleteRecursively(path + s) == false) {
                        // Stops at the first child that cannot be deleted and returns false,
                        // leaving the remaining entries and the directory in place.
                        return ret;
                    }
                }
            }
        } else {
            // 删除单个文件
            return file.delete();
        }
        return file.delete();
    }

    /**
     * 读取整个文件到String
     *
     * @param file
     * @return
     */
    public static String readFileToString(File file) {
        String re = null;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            // The bytes are decoded as UTF-8. If the file cannot be opened or read, re stays null
            // and null is returned.
            re = EncodingUtils.getString(buffer, "UTF-8");
            return re;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return re;
    }

    /**
     * 判断文件是否存在
     *
     * @param path
     * @return
     */
    public static boolean fileExists(String path) {
        // A null or empty path returns false without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    public static boolean createFileOfLength(String path, long length) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        RandomAccessFile fos = new RandomAccessFile(f, "rw");
        // setLength sets the file to exactly the given length, extending or truncating it.
        // Failures surface as IOException; otherwise the result is true.
        fos.setLength(length);
        fos.close();
        return true;
    }

    public static String buildHashedName(String name, String dir) {
        // dir is prefixed as is, so it needs its own trailing separator. For example, dir
        // "/cache/" with name "a" gives "/cache/97". Names that share a hashCode map to the same
        // path, and a null or empty name gives null.
        if (!TextUtils.isEmpty(name))
            return dir + String.valueOf(name.hashCode());
        return null;
    }
}
