// Stand-in for the AMap map SDK's marker (com.amap.api.maps.model.Marker): keeps its options.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }
}
