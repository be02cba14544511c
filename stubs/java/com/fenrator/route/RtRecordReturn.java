// Stand-in for the route codec's answer to CRoute.recordGPS (com.fenrator.route.RtRecordReturn).
package com.fenrator.route;

public class RtRecordReturn {
    public RouteFileData routeFileHeader = null;
    public RT_RECORD_STATUS recordStatus = RT_RECORD_STATUS.RECORDING;
    public String strRouteFilePath = null;
}
