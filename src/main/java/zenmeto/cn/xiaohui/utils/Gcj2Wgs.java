/*
 * Shifts a coordinate by one correction step. delta evaluates two trigonometric polynomials at the
 * point's offset from 105° E, 35° N, turns their outputs into degrees with the ellipsoid
 * constants, and subtracts them from the input. The step is evaluated at the input point and not
 * iterated, so the result stays approximate. Instances hold only constants, so getInstance and new
 * Gcj2Wgs() behave the same.
 */
package zenmeto.cn.xiaohui.utils;

import java.util.HashMap;

/**
 * 将 GCJ02 坐标近似转换为 WGS84 坐标
 */
public class Gcj2Wgs {

    // 圆周率
    private final double PI = Math.PI;
    // 克拉索夫斯基椭球参数第一偏心率平方
    private final double Ee = 0.00669342162296594323;
    // 克拉索夫斯基椭球参数长半轴a
    private final double a = 6378245.0;

    private static Gcj2Wgs sInstance;

    public Gcj2Wgs() {

    }

    public static Gcj2Wgs getInstance() {

        if (sInstance == null) {
            synchronized (Gcj2Wgs.class) {
                if (sInstance == null) {
                    sInstance = new Gcj2Wgs();
                }
            }
        }
        return sInstance;
    }

    /**
     * 示例：转换一组坐标并打印结果
     */
    public static void main(String[] args) {
        // x is the latitude and y the longitude, matching delta's parameter order.
        double x = 25.134856, y = 118.122105;
        HashMap<String, Double> map = new Gcj2Wgs().delta(x, y);
        System.out.println(map);
    }

    // 中国国测局地理坐标系转为 -> 世界大地坐标系
    /*
     * param lat 国测局坐标系的纬度
     * param lon 国测局坐标系的经度
     */
    public HashMap<String, Double> delta(double lat, double lon) {
        // Both polynomials take the longitude offset first and the latitude offset second.
        double dLat = Transform_WgsToMars_lat(lon - 105.0, lat - 35.0);
        double dLon = Transform_WgsToMars_lon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - Ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the length of one degree of latitude, a(1-e²)/(1-e²sin²φ)^1.5 times π/180.
        // The next line uses a/√(1-e²sin²φ)·cos φ for one degree of longitude.
        dLat = (dLat * 180.0) / ((a * (1 - Ee)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * PI);
        HashMap<String, Double> mapCoordinate = new HashMap<>();
        // Keys are "lat" and "lon", in a new map on every call.
        mapCoordinate.put("lat", lat - dLat);
        mapCoordinate.put("lon", lon - dLon);
        return mapCoordinate;
    }

    // 经度
    private double Transform_WgsToMars_lon(double x, double y) {
        // Longitude offset for x (longitude minus 105) and y (latitude minus 35); its last terms
        // differ from the latitude polynomial's.
        double lonRet = 300.0 + x + y * 2.0 + x * x * 0.1 + x * y * 0.1 + 0.1 * Math.sqrt(Math.abs(x));
        lonRet += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        lonRet += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        lonRet += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return lonRet;
    }

    // 纬度
    private double Transform_WgsToMars_lat(double x, double y) {
        double latRet = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        latRet += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        latRet += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        latRet += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return latRet;
    }
}
