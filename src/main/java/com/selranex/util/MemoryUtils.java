/*
 * Frees the drawables held by a view tree and reports free and total space on the data partition.
 * recycleViews walks the tree depth-first and strips each view after its children.
 */
package com.selranex.util;

import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

public class MemoryUtils {

    /**
     * Clears all images and backgrounds of the specified view and its children to reduce memory usage.
     */
    public static void recycleViews(final View view) {
        if (view == null) {
            return;
        }

        // Casting a plain View to ViewGroup throws ClassCastException, which the empty catch
        // absorbs, so leaf views go straight to clearDrawables.
        try {
            final ViewGroup viewGroup = (ViewGroup)view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = viewGroup.getChildAt(i);
                recycleViews(child);
            }
        } catch (Exception e) {
        }

        clearDrawables(view);
    }

    private static void clearDrawables(final View view) {
        try {
            view.setBackgroundDrawable(null);
        } catch (Exception e) {
        }

        // The same cast check means only ImageViews also lose their image drawable.
        try {
            final ImageView imageView = (ImageView)view;
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        } catch (Exception e) {
        }
    }

    public static long getAvailableBytes() {
		final File path = Environment.getDataDirectory();
		final StatFs stat = new StatFs(path.getPath());
		// The int block size is widened to long before multiplying, so 1,000,000 blocks of 4096
		// bytes give 4,096,000,000 without int overflow.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
    }

    public static long getTotalBytes() {
		final File path = Environment.getDataDirectory();
		final StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();
		return blockCount * blockSize;
    }

}
