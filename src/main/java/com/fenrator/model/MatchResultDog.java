/*
 * Result record filled field by field by the matcher. Its identity is only the (gridID, index)
 * pair, so hash sets and list lookups treat two results for the same grid slot as one point,
 * whatever their distance or type.
 */
package com.fenrator.model;

/**
 * 雷达类
 */


public class MatchResultDog {
    public int distance = 0;///<距离
    public int type = 0;///<类型，枚举定义API.h
    public int speedLimit = 0;///<限速,仅用于测速，其它为0
    public int gridID = 0;///<网格ID，范围[0-32767]，用来定位索引的方案1
    public int index = 0;///<网格内部索引号，范围[0-32767]，用来定位索引的方案1
    public int azimuth = 0;///<雷达方位角，范围[0-359],北0，顺时针
    public int degree = 0;///<雷达分度角[0-359],北0，顺时针
    public int longi = 0;///<经度
    public int lati = 0;///<纬度
    public int violationNum = 0;///<违法数量
    public int roadType = 0;///<目前的道路类型
    public int areaType = 0;///表示位置类型，内部定义
    public int ugcType = 0;///表示UGC雷达子类型，内部定义

    @Override
    public int hashCode() {
        // Uses only gridID and index, matching equals: gridID 2 and index 5 give 31 * (31 + 2) + 5
        // = 1028.
        final int prime = 31;
        int result = 1;
        result = prime * result + gridID;
        result = prime * result + index;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means a subclass instance never equals a plain MatchResultDog.
        if (getClass() != obj.getClass())
            return false;
        MatchResultDog other = (MatchResultDog) obj;
        if (gridID != other.gridID)
            return false;
        return index == other.index;
    }
}
