// Stand-in for the AMap map SDK's marker icon (com.amap.api.maps.model.BitmapDescriptor): keeps the
// drawable resource id; nothing is drawn.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
