// Stand-in for the route codec's track of one route file (com.fenrator.route.RtTrack); see CRoute.
package com.fenrator.route;

import java.util.ArrayList;

public class RtTrack {
    public int ptsNum = 0;
    public ArrayList<RtGPSPt> ptList = new ArrayList<RtGPSPt>();
}
