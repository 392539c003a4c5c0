/*
 * Draws a driving route on a Baidu map. setData flattens the route's steps into one point list,
 * addToMap draws a blue polyline through the points with markers at the first and last, and
 * zoomToSpan centres and zooms the map on the points. setData must come first, since the other two
 * read the points.
 */
package net.evnezo.trip.modules.widget;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.utils.BaiDuMapHelper;

/**
 * 驾车路线图层：画出路线及起点、终点标记，只移除自己画的覆盖物
 */
public class DrivingRouteOverlay {

    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<LatLng> points = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        // Cleared so a new route replaces the old points instead of extending them.
        points.clear();
        for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
    }

    public void addToMap() {
        overlays.add(baiduMap.addOverlay(new PolylineOptions().width(10).color(Color.BLUE).points(points)));
        // Needs at least one point: get(0) throws on an empty list.
        overlays.add(BaiDuMapHelper.drawPoint(baiduMap, points.get(0), R.mipmap.icon_order_detail_start));
        overlays.add(BaiDuMapHelper.drawPoint(baiduMap, points.get(points.size() - 1),
                R.mipmap.icon_order_detail_end));
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        // Cleared so a later call does not remove the same overlays again.
        overlays.clear();
    }

    /**
     * 移动地图到路线中心，缩放级别使整条路线可见（每级跨度减半）
     */
    public void zoomToSpan() {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng point : points) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLng = Math.max(maxLng, point.longitude);
        }
        double span = Math.max(maxLat - minLat, maxLng - minLng);
        // zoom = log2(360 / span): a 0.1 degree span gives log2(3600) ≈ 11.8. A single point makes
        // span 0, 360 / 0.0 is infinity, and min caps the zoom at 21.
        float zoom = (float) Math.min(21, Math.log(360 / span) / Math.log(2));
        MapStatus mapStatus = new MapStatus.Builder()
                .target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2))
                .zoom(zoom).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }
}
