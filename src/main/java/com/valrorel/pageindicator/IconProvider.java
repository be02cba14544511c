/*
 * Lets a pager adapter supply a per-page icon that the tab indicators draw.
 */
package com.valrorel.pageindicator;

import android.graphics.drawable.Drawable;

public interface IconProvider {
    Drawable getPageIcon(int position);
}
