/*
 * Static helpers that compute the distance between coordinates and draw on a BaiduMap: polylines,
 * info windows and markers. Every drawPoint overload builds MarkerOptions with the shared
 * ANIMATE_TYPE and adds them as an overlay. The overloads that return the Overlay let callers
 * remove or change the marker later, while the plain overload and drawPoints drop it.
 * isErrorLocation checks location text before it is used.
 */
package net.evnezo.trip.modules.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.Utils;

import java.util.List;

import net.evnezo.trip.R;

public class BaiDuMapHelper {

    private static final String TAG = BaiDuMapHelper.class.getSimpleName();
    /**
     * This field is static and not final, so one value applies to markers from every drawPoint
     * overload. With none, markers appear without a drop or grow animation.
     */
    private static MarkerOptions.MarkerAnimateType ANIMATE_TYPE = MarkerOptions.MarkerAnimateType.none;


    /**
     * 计算两点之间的距离
     *
     * @param lat1 纬度1
     * @param lng1 经度1
     * @param lat2 纬度2
     * @param lng2 经度2
     * @return 两点之间的距离 公里
     */
    public static double geoDistance(double lat1, double lng1, double lat2, double lng2) {
        // This is the haversine formula on a sphere with radius 6378.137 km, so the result is in
        // kilometres. Example: (0,0) to (1,0) gives a = 0.017453 rad, sqrt(sin²(a/2)) = 0.0087265,
        // asin ≈ 0.0087266, and times 12756.274 that is ≈ 111.32 km.
        double radLat1 = Math.toRadians(lat1);
        double radLng1 = Math.toRadians(lng1);
        double radLat2 = Math.toRadians(lat2);
        double radLng2 = Math.toRadians(lng2);
        // The abs calls do not change the result, because both differences are halved and then
        // squared through sin.
        double a = Math.abs(radLat1 - radLat2);
        double b = Math.abs(radLng1 - radLng2);
        double distance = 2 * 6378.137 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Every call logs its result at error level.
        LogUtil.e(TAG, "公里----------------->" + distance);
        return distance;
    }

    public static void drawLine(BaiduMap mapView, List<LatLng> points) {
        // Looks up the blue color resource through the application held by Utils, which must
        // already be initialised, and passes on the resolved color value.
        drawLine(mapView, points, Utils.getApp().getResources().getColor(R.color.blue));
    }

    /**
     * colorId goes straight to color(), so it must be a resolved ARGB value like the one the
     * two-argument overload passes, not a resource id. The width is fixed at 20.
     */
    public static void drawLine(BaiduMap mapView, List<LatLng> points, int colorId) {
        mapView.addOverlay(new PolylineOptions().width(20).color(colorId).points(points));
    }

    /**
     * @param mapView mapView
     * @param view    view
     * @param point   point
     */
    public static void drawPopup(BaiduMap mapView, View view, LatLng point) {
        InfoWindow mInfoWindow = new InfoWindow(view, point, -100);
        mapView.showInfoWindow(mInfoWindow);
    }

    public static void hindPopup(BaiduMap mapView) {
        mapView.hideInfoWindow();
    }

    public static void drawPoint(BaiduMap mapView, LatLng point) {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_launcher);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(point)
                .icon(bitmap).animateType(ANIMATE_TYPE);
        //在地图上添加Marker，并显示
        mapView.addOverlay(overlayOptions);
    }


    /**
     * Anchor (0.5, 0.5) centres the icon on the point. The void overload keeps the default anchor.
     */
    public static Overlay drawPoint(BaiduMap mapView, LatLng point, int imgRes) {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(imgRes);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(point)
                .icon(bitmap).anchor(0.5f, 0.5f).animateType(ANIMATE_TYPE);
        //在地图上添加Marker，并显示
        return mapView.addOverlay(overlayOptions);
    }

    /**
     * The centre anchor makes the rotate angle turn the icon about the point itself, which suits
     * heading icons.
     */
    public static Overlay drawPoint(BaiduMap mapView, LatLng point, int imgRes, float rotate) {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(imgRes);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .rotate(rotate)
                .anchor(0.5f, 0.5f)
                .animateType(ANIMATE_TYPE);
        //在地图上添加Marker，并显示
        return mapView.addOverlay(overlayOptions);
    }

    /**
     * The bundle is attached as extraInfo, so a click listener can read it back from the Marker
     * with getExtraInfo to know which marker was tapped.
     */
    public static Overlay drawPoint(BaiduMap mapView, LatLng point, Bundle bundle) {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_map_driver);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .extraInfo(bundle)
                .animateType(ANIMATE_TYPE);
        //在地图上添加Marker，并显示
        return mapView.addOverlay(overlayOptions);
    }

    /**
     * Each point gets the launcher icon through the void overload, so no Overlay handles are kept.
     * An empty list draws nothing.
     */
    public static void drawPoints(BaiduMap mapView, List<LatLng> points) {
        for (int i = 0; i < points.size(); i++) {
            drawPoint(mapView, points.get(i));
        }
    }

    /**
     * Returns true for null or empty text and for text that contains the place name checked below,
     * and false for anything else. For example, "" gives true.
     */
    public static boolean isErrorLocation(String latilong) {
        if (!TextUtils.isEmpty(latilong)) {
            if (latilong.indexOf("天安门") != -1) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }
}
