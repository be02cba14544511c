package com.valrorel.pageindicator;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row that holds the tab views of TabPageIndicator and MiniPageIndicator, styled by the
 * indicator's theme attribute.
 */
class TabStrip extends LinearLayout {

    TabStrip(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
