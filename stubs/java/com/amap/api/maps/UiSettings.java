// Stand-in for the AMap map SDK's control settings (com.amap.api.maps.UiSettings): keeps the flags;
// the stand-in map draws no controls.
package com.amap.api.maps;

public class UiSettings {

    private boolean zoomControlsEnabled;
    private boolean compassEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
