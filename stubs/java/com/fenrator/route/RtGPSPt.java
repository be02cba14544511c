// Stand-in for the route codec's GPS point (com.fenrator.route.RtGPSPt); see CRoute.
package com.fenrator.route;

public class RtGPSPt {
    public double longi = 0;
    public double lati = 0;
    public int speed = 0;   // m/s
    public int azimuth = 0;
    public int time = 0;    // seconds since 1970
}
