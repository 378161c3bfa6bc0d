/*
 * Converts map SDK locations and geofences into map coordinate types and short text labels.
 * GeoPoint takes integer microdegrees, so both of methods multiply degrees by one million and
 * truncate. ofLatLng keeps the double values.
 */
package com.galbeto.fauna.util;

import android.location.Location;

import com.tencent.map.geolocation.TencentGeofence;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;

/**
 * 腾讯地图 工具类
 */
public class TencentMapUtils {

    /**
     * 截断坐标值，保留6位小数
     */
    public static double fmt(double x){
        // Truncates toward zero instead of rounding, e.g. 39.1234567 gives 39.123456 and
        // -116.9999999 gives -116.999999.
        return ((long)(x * 1000000)) / 1000000.0;
    }


    /**
     * 地图控件坐标
     */
    public static GeoPoint of(TencentLocation location){
        // The int cast truncates, e.g. a latitude of 39.9087659 becomes 39908765.
        return new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
    }

    /**
     * 定位坐标
     */
    public static LatLng ofLatLng(TencentLocation location){
        return new LatLng(location.getLatitude(), location.getLongitude());
    }


    /**
     * 获取围栏描述信息
     */
    public static String toString(TencentGeofence tencentGeofence){
        // Produces "tag lat,lng", e.g. "home 39.9,116.4".
        return tencentGeofence.getTag() + " " + tencentGeofence.getLatitude() + "," + tencentGeofence.getLongitude();
    }

    /**
     * 根据经纬度产生腾讯地图坐标 Geopoint (用于标记)
     */
    public static GeoPoint of(double latitude, double longitude) {
        return new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
    }

    /**
     * Location
     */
    public static String toString(Location location){
        return location.getLatitude() + "," + location.getLongitude();
    }
}
