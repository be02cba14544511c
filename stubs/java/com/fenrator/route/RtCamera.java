// Stand-in for the route codec's camera record (com.fenrator.route.RtCamera); see CRoute.
package com.fenrator.route;

public class RtCamera {
    public String cmrID = null;
    public double cmrLon = 0;
    public double cmrLat = 0;
    public int cmrSubType = 0;
    public int cmrMainType = 0;
    public int cmrUgcType = 0;
    public int cmrSpeedLimit = 0;
    public int cmrAngle = 0;
}
