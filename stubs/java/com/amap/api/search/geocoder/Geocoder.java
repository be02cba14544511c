// Stand-in for the AMap search SDK's reverse geocoder (com.amap.api.search.geocoder.Geocoder), a
// server that can't be had here: names the nearest city from a small table it holds.
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Geocoder {

    private static final String[] NAMES = {
            "北京", "上海", "广州", "深圳", "天津", "重庆", "成都", "武汉", "杭州", "南京", "西安", "沈阳"
    };
    private static final double[][] COORDINATES = {
            {39.9042, 116.4074}, {31.2304, 121.4737}, {23.1291, 113.2644}, {22.5431, 114.0579},
            {39.3434, 117.3616}, {29.5630, 106.5516}, {30.5728, 104.0668}, {30.5928, 114.3055},
            {30.2741, 120.1551}, {32.0603, 118.7969}, {34.3416, 108.9398}, {41.8057, 123.4315}
    };

    public Geocoder(Context context) {
    }

    /**
     * The up to maxResults table cities nearest to the point, nearest first; locality and admin
     * area are the city's name. A latitude or longitude out of range is refused.
     */
    public List<Address> getFromLocation(final double latitude, final double longitude, int maxResults)
            throws AMapException {
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            throw new AMapException("invalid coordinates: " + latitude + "," + longitude);
        }
        Integer[] order = new Integer[NAMES.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Double.compare(distance(latitude, longitude, COORDINATES[a]),
                        distance(latitude, longitude, COORDINATES[b]));
            }
        });
        List<Address> addresses = new ArrayList<Address>();
        for (int i = 0; i < order.length && i < maxResults; i++) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(NAMES[order[i]]);
            address.setAdminArea(NAMES[order[i]]);
            address.setLatitude(COORDINATES[order[i]][0]);
            address.setLongitude(COORDINATES[order[i]][1]);
            addresses.add(address);
        }
        return addresses;
    }

    /** Great-circle distance in radians. */
    private static double distance(double latitude, double longitude, double[] city) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(city[0]);
        double dLat = lat2 - lat1, dLon = Math.toRadians(city[1] - longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
