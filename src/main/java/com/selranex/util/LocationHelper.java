/*
 * Supplies the device position to other code, such as UrlBuilder's lon and lat parameters, and
 * reports whether a GPS provider exists.
 */
package com.selranex.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.selranex.DogApp;
import com.selranex.account.AppConfig;
import com.selranex.location.GpsLocator;

public class LocationHelper {

    /**
     * Prefers the last GPS fix, then the last network fix, then coordinates saved in AppConfig.
     * The saved strings must parse as doubles or Double.valueOf throws. Null comes back when none
     * of the three exists.
     */
    public static Location getCurrentLocation() {
        Location result = null;
        if (GpsLocator.lastLocation != null) {
            result = GpsLocator.lastLocation;
        } else if (GpsLocator.lastNetworkLocation != null) {
            result = GpsLocator.lastNetworkLocation;
        } else {
            String longitude = AppConfig.getInstance().getLongitude();
            String latitude = AppConfig.getInstance().getLatitude();
            if (longitude != null && latitude != null) {
                result = new Location(LocationManager.GPS_PROVIDER);
                result.setLongitude(Double.valueOf(longitude));
                result.setLatitude(Double.valueOf(latitude));
            }
        }
        return result;
    }

    public static boolean isGpsAvailable() {
        LocationManager locationManager = (LocationManager) DogApp.appContext.getSystemService(Context.LOCATION_SERVICE);
        // Only tests that the location service exists and reports a GPS provider.
        return locationManager != null && locationManager.getProvider(LocationManager.GPS_PROVIDER) != null;
    }
}
