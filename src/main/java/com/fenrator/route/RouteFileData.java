/*
 * Holds one recorded route's summary values (times, point count, mileage, speeds, start and end
 * coordinates) plus its track points; equality depends only on routeID.
 */
package com.fenrator.route;

import java.util.ArrayList;

/**
 * Routel里面的数据
 */


public class RouteFileData {
    public String routeID = null;///路线ID
    public int order = 0;///> 排序,这部分库里不用,由应用维护
    public int sTime = 0;///起始时间
    public int eTime= 0;///结束时间
    public int ptsNum = 0;///总点数
    public int mileage = 0;///总距离
    public int costTime = 0;///耗时
    public int maxSpeed = 0;///最大速度
    public int averSpeed = 0;///平均速度

    public double sLongi = 0;///起点经度
    public double sLati = 0;///起点维度
    public double eLongi = 0;//终点经度
    public double eLati = 0;//终点维度

    public ArrayList<RtTrack> trackList = null;///<轨迹pt点

    @Override
    public int hashCode() {
        // A constant hash agrees with equals for any routeID, null included, and puts every
        // instance in one hash bucket.
        return 37;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        String otherRouteID = ((RouteFileData) obj).routeID;
        // Two null IDs are equal, a null and a non-null ID are not, and no other field is
        // compared.
        return routeID == null ? otherRouteID == null : routeID.equals(otherRouteID);
    }
}
