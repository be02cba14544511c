/*
 * Reports satellite search progress on the location detail screen: a success message once a
 * position is fixed, otherwise the counts of satellites found and usable. Location and status
 * updates are ignored.
 */
package com.selranex.activity;

import com.selranex.location.LocationListener;
import com.selranex.location.MyLocation;

final class LocationDetailLocationListener implements LocationListener {
    final LocationDetailActivity activity;

    LocationDetailLocationListener(LocationDetailActivity locationdetailactivity) {
        activity = locationdetailactivity;
    }

    @Override
    public final void onLocationChanged(MyLocation mylocation) {
    }

    @Override
    public final void onSatelliteChanged(boolean positioned, int satellites,
            int validSatellites) {
        // The two counts fill the format in argument order, so 8 found and 5 usable reads as 8
        // searched, 5 usable.
        if (positioned)
            activity.satelliteInfoText.setText("恭喜您,已经定位成功");
        else
            activity.satelliteInfoText.setText(String.format(
                    "已搜索到%d颗卫星,其中%d颗可用", Integer.valueOf(satellites),
                    Integer.valueOf(validSatellites)));
    }

    @Override
    public final void onStatusChanged(boolean statusChanged) {
    }
}
