/*
 * Manages the regular files in AppStorage.ROUTE_DIR and ignores subdirectories. It deletes all,
 * expired or name-matching files, lists names or sorted route paths, and syncs route and camera
 * files with the config database through DatabaseManager. Every method lists the directory afresh;
 * a null listing, which File.listFiles returns for a missing or unreadable directory, leads to the
 * same result as an empty one. Records are matched by plain file name through hasFile.
 */
package com.selranex.util;

import com.selranex.cache.DatabaseManager;
import com.selranex.data.FileRecord;
import com.selranex.storage.AppStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class RouteFileManager {

    public static void deleteAll() {
        final File filePath = new File(AppStorage.ROUTE_DIR);
        File files[] = filePath.listFiles();
        if (files != null && files.length > 0) {
            for (File item : files) {
                if (item.isFile()) {
                    item.delete();
                }
            }
        }

    }

    public static void registerRouteFiles() {
        final File filePath = new File(AppStorage.ROUTE_DIR);
        final File[] files = filePath.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                final String name = file.getName();
                // Matches names containing .route or .camera anywhere, not only as a suffix. A
                // record is inserted only when the database lacks that name, so repeated calls add
                // no duplicates. New records get area 未知 and isUpload 0.
                if (name != null && (name.contains(".route") || name.contains(".camera"))) {
                    if (!DatabaseManager.getConfigDatabase().hasFile(name)) {
                        final FileRecord fileItem = new FileRecord();
                        fileItem.fileName = name;
                        fileItem.area = "未知";
                        fileItem.isUpload = 0;
                        DatabaseManager.getConfigDatabase().saveRouteFile(fileItem);
                    }
                }
            }
        }
    }

    public static void deleteExpired() {
        final String dirPath = AppStorage.ROUTE_DIR;
        File path = new File(dirPath);
        File[] files = path.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                final long lastModifiedMillis = file.lastModified();
                final long nowMillis = System.currentTimeMillis();
                final long deltaMillis = nowMillis - lastModifiedMillis;
                // Fourteen days is 1,209,600,000 ms, computed in long from 1000L. A file whose
                // lastModified is 0, which File returns when the time cannot be read, is always
                // older than this and gets deleted.
                final long days14Millis = 1000L * 3600 * 24 * 14;
                if (deltaMillis > days14Millis) {
                    file.delete();
                }
            }
        }
    }

    public static ArrayList<String> listSortedRouteFiles() {
        final String dirPath = AppStorage.ROUTE_DIR;
        File path = new File(dirPath);
        File files[] = path.listFiles();
        // Stays null when the directory is missing or empty, but becomes an empty list when files
        // exist and none is a route file.
        ArrayList<String> filePaths = null;
        if (files != null && files.length > 0) {
            filePaths = new ArrayList<String>();

            final ArrayList<FileRecord> removeFiles = new ArrayList<FileRecord>();
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                final String name = file.getName();
                if (name != null && name.contains(".route")) {
                    final FileRecord fileItem = new FileRecord();
                    fileItem.fileName = file.getName();
                    removeFiles.add(fileItem);
                }
            }
            // Order comes from FileRecord's natural ordering; only fileName is filled in on these
            // records.
            Collections.sort(removeFiles);

            for (final FileRecord fileItem : removeFiles) {
                // ROUTE_DIR is joined to the name with no separator added, so it must end with one
                // for these to be usable paths.
                filePaths.add(AppStorage.ROUTE_DIR + fileItem.fileName);
            }
        }
        return filePaths;
    }

    public static ArrayList<String> listFileNames() {
        final String dirPath = AppStorage.ROUTE_DIR;
        File path = new File(dirPath);
        File[] files = path.listFiles();
        ArrayList<String> filePaths = null;
        if (files != null && files.length > 0) {
            filePaths = new ArrayList<String>();
            for (File file : files) {
                if (file.isFile()) {
                    final String name = file.getName();
                    if (name != null) {
                        filePaths.add(name);
                    }
                }
            }
        }
        return filePaths;
    }

    /**
     * Joins names with |, e.g. a.route and b.camera give a.route|b.camera, and the trailing
     * separator is cut. Null is returned both when listing fails and when the directory holds no
     * regular files.
     */
    public static String joinFileNames() {
        final ArrayList<String> fileNames = listFileNames();
        if (fileNames == null) {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        for (final String name : fileNames) {
            builder.append(name);
            builder.append("|");
        }
        if (builder.length() > 0) {
            return builder.substring(0, builder.length() - 1);

        }
        return null;
    }

    /* 日期较新的文件排在前面 */
    public static int compareFileNames(String fileName1, String fileName2) {
        String timeAndVersion1 = fileName1.substring(0, fileName1.lastIndexOf("."));
        String[] dates1 = timeAndVersion1.split("_");
        int date1 = 0;
        int version1 = 0;
        if (dates1.length == 2) {
            date1 = Integer.valueOf(dates1[0]);
            version1 = Integer.MAX_VALUE;
        } else if (dates1.length == 3) {
            date1 = Integer.valueOf(dates1[0]);
            version1 = Integer.valueOf(dates1[2]);
        }

        String timeAndVersion2 = fileName2.substring(0, fileName2.lastIndexOf("."));
        String[] dates2 = timeAndVersion2.split("_");
        int date2 = 0;
        int version2 = 0;
        if (dates2.length == 2) {
            date2 = Integer.valueOf(dates2[0]);
            version2 = Integer.MAX_VALUE;
        } else if (dates2.length == 3) {
            date2 = Integer.valueOf(dates2[0]);
            version2 = Integer.valueOf(dates2[2]);
        }

        if (date1 > date2) {
            return -1;
        } else if (date1 == date2) {
            return Integer.compare(version1, version2);
        } else {
            return 1;
        }
    }

    public static void deleteMatching(final String keyword) {
        final String dirPath = AppStorage.ROUTE_DIR;
        File path = new File(dirPath);
        File[] files = path.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    final String name = file.getName();
                    // Matches by substring, so a keyword such as .camera removes every file whose
                    // name contains it; the keyword must not be null.
                    if (name != null && name.contains(keyword)) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns the first unrecorded route file in listFiles order, which File leaves unspecified,
     * or null when every route file has a record.
     */
    public static String findUnrecordedRoute() {
        final String dirPath = AppStorage.ROUTE_DIR;
        final File path = new File(dirPath);
        final File[] files = path.listFiles();
        if (files != null && files.length > 0) {
            for (final File file : files) {
                if (file.isFile()) {
                    final String name = file.getName();
                    if (name != null && name.contains(".route")) {
                        if (!DatabaseManager.getConfigDatabase().hasFile(name)) {
                            return name;
                        }
                    }
                }
            }
        }
        return null;
    }

}
