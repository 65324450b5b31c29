/*
 * Wraps a 2D map and a location client for a screen that plots students as markers. activate
 * starts location requests. Each AMapLocation callback notifies every OnLocateListener when the
 * error code is 0, then tears the client down through deactivate. initMap must run before any
 * marker method, since those methods use the map it stores. Student markers go into the markers
 * list that getMarkers and clearMarks work on, while the current-position marker is kept apart in
 * current and never enters that list.
 */
package com.obsatec.coach.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.obsatec.coach.R;
import com.obsatec.coach.model.Student;

import java.util.ArrayList;
import java.util.List;

public class MapLocationProxy implements AMapLocationListener, AMap.InfoWindowAdapter {
    /**
     * Null until initMap runs; addMarker, getMarkers and updateCurrentMarker all dereference it.
     */
    private AMap aMap;
    private List<Marker> markers;
    private Marker current;
    /**
     * Null while not locating; deactivate nulls it after destroy, so the next activate builds a
     * new instance.
     */
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Public and never pruned; a listener added twice is called twice per location result.
     */
    public List<OnLocateListener> listeners = new ArrayList<OnLocateListener>();
    private GeocodeSearch geocoderSearch;
    private Context mContext;

    public MapLocationProxy(Context context) {
        mContext = context;
        markers = new ArrayList<Marker>();
    }

    public void addLocateListener(OnLocateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (listeners != null && aLocation != null) {
            // On a nonzero error code the listeners are skipped, yet deactivate below still runs,
            // so location stops and activate must be called again.
            if (aLocation.getAMapException().getErrorCode() == 0) {
                for (OnLocateListener listener : listeners) {
                    listener.onLocationChanged(aLocation);
                }
            }
        }
        deactivate();
    }

    /**
     * Both adapter methods ignore the marker and inflate a new map_info layout, so every info
     * window looks the same.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getInfoWindow(Marker marker) {
        return LayoutInflater.from(mContext).inflate(R.layout.map_info, null);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getInfoContents(Marker marker) {
        return LayoutInflater.from(mContext).inflate(R.layout.map_info, null);
    }

    /**
     * 激活定位
     */
    public void activate() {
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
        }
        // Calling activate while already active reuses the existing instance and requests again
        // with this as the listener.
        mAMapLocationManager.requestLocationData("lbs", 60 * 1000, -1, this);
    }

    /**
     * 停止定位
     */
    public void deactivate() {
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    public void initMap(MapView mapView, AMap.OnMarkerClickListener listener) {
        // Only the first call configures the map; later calls with another MapView or click
        // listener change nothing.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(true);
            aMap.setOnMarkerClickListener(listener);
            aMap.setInfoWindowAdapter(this);
        }
    }

    /**
     * 添加标记
     */
    public void addMarker(Student student, View view) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(student.latitude, student.longitude))
                .icon(BitmapDescriptorFactory.fromView(view))
                .title("obsatec ")
                .draggable(false)
                .snippet("obsatec");
        Marker marker = aMap.addMarker(markerOptions);
        // Attaching the Student lets the click listener given to initMap read it back with
        // getObject.
        marker.setObject(student);
        markers.add(marker);
    }

    /**
     * 获取Markers
     */
    public List<Marker> getMarkers(Marker marker) {
        // Distances are in screen pixels, so the result changes with zoom, and the passed marker
        // is included at distance 0 when it is in the list. Example: offsets of 300 and 300 pixels
        // give about 424, which is kept; offsets of 300 and 400 give 500, which is dropped.
        List<Marker> temps = new ArrayList<Marker>();
        Projection projection = aMap.getProjection();
        Point p1 = projection.toScreenLocation(marker.getPosition());
        for (Marker obj : markers) {
            Point p2 = projection.toScreenLocation(obj.getPosition());
            double distance = Math.sqrt(Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2));
            // 80 * 6 is 480 pixels, and the test is strict, so a marker at exactly 480 is left
            // out.
            if (distance < 80 * 6) {
                temps.add(obj);
            }
        }
        return temps;
    }

    /**
     * 清除 mark
     */
    public void clearMarks() {
        // Removes each student marker from the map and then empties the list; current is not
        // touched.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * 当前位置Marker
     */
    public void updateCurrentMarker(LatLng latLng) {
        // Removing first keeps the previous position marker from lingering on the map.
        removeCurrentMark();

        // Anchor 0.5, 0.5 centres the icon on the coordinate.
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_mark))
                .title("obsatec ")
                .snippet("obsatec");

        current = aMap.addMarker(markerOptions);
        current.showInfoWindow();
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    /**
     * 删除当前位置
     */
    public void removeCurrentMark() {
        if (current != null) {
            current.remove();
        }
    }

    public interface OnLocateListener {
        public void onLocationChanged(AMapLocation amapLocation);
    }
}
