/*
 * Shows a map with the user's position and one marker per student taken from the "datas" extra,
 * each marker drawn from the student's avatar and name. MapView lifecycle calls are forwarded from
 * the matching activity callbacks. On the first resume that finds a stored position, the current
 * marker is placed and student markers are loaded; isRequest stops this from repeating. Location
 * updates move only the current marker. A marker tap opens a dialog when locationProxy returns
 * more than one marker for it, and otherwise opens that student's details.
 */
package com.obsatec.coach.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.dialog.MarkDialog;
import com.obsatec.coach.map.MapLocationProxy;
import com.obsatec.coach.model.CurrentAddress;
import com.obsatec.coach.model.Student;
import com.obsatec.coach.widget.Tools;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends HeaderActivity implements MapLocationProxy.OnLocateListener, AMap.OnMarkerClickListener {
    private MapView mapView;// 地图view
    private MapLocationProxy locationProxy;
    /**
     * Becomes true once the initial marker setup in onResume has run.
     */
    private boolean isRequest;
    /**
     * Unchecked cast of the Serializable extra; it stays null when the extra is absent, and
     * refresh then adds no student markers.
     */
    private ArrayList<Student> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        list = (ArrayList<Student>) getIntent().getSerializableExtra("datas");
        init();
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left.setImageResource(R.drawable.arrow_back);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void init() {
        locationProxy = new MapLocationProxy(this);
        locationProxy.addLocateListener(this);
        // Registers this activity both as the location listener and, through initMap, with the
        // map.
        locationProxy.initMap(mapView, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, R.string.find_coach);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // A stored address with a null point returns before isRequest is set, so the next resume
        // tries again. A missing address shows a toast but still adds the student markers and sets
        // the flag.
        if (!isRequest) {
            CurrentAddress address = UserApplication.getInstance().currentAddress;
            if (address != null) {
                LatLonPoint point = address.latLng;
                if (point == null)
                    return;
                locationProxy.updateCurrentMarker(new LatLng(point.getLatitude(), point.getLongitude()));
                refresh(point);
            } else {
                Toast.makeText(this, "GPS定位失败，请退出本功能再次进入,谢谢 ^-^ !", Toast.LENGTH_SHORT).show();
            }
            refresh(list);
            isRequest = true;
        }
    }

    /**
     * 地图上的title icon等
     */
    public View getMapView(Student student, Bitmap bitmap) {
        // Inflated with no parent so the view stands alone and can be passed to addMarker.
        View view = LayoutInflater.from(MapActivity.this).inflate(R.layout.mark_coach_item, null);
        CircleImageView image = (CircleImageView) view.findViewById(R.id.picture);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(student.studentName);

        image.setImageBitmap(bitmap);
        return view;
    }

    /**
     * 刷新地图
     */
    public void refresh(LatLonPoint point) {
    }

    /**
     * 刷新数据
     */
    public void refresh(List<Student> students) {
        // Each student starts its own image load; markers appear one by one as loads finish, in no
        // fixed order.
        if (students != null) {
            for (int i = 0; i < students.size(); i++) {
                syncMapView(students.get(i));
            }
        }
    }

    private void syncMapView(final Student student) {

        // A failed load still adds a marker, using the anonymous drawable. A cancelled load adds
        // none, so that student gets no marker.
        Tools.loadImage(student.studentUrl, new ImageLoadingListener(){

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                locationProxy.addMarker(student, getMapView(student, BitmapFactory.decodeResource(getResources(), R.drawable.anonymous)));
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                System.out.println("url" + student.studentUrl);
                locationProxy.addMarker(student, getMapView(student, loadedImage));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });



    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
        locationProxy.updateCurrentMarker(center);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returns true so the map treats the tap as handled.
        List<Marker> markers = locationProxy.getMarkers(marker);
        if (markers.size() > 1) {
            MarkDialog dialog = new MarkDialog(this, markers, R.style.callDialog);
            dialog.show();
        } else {
            // 进入详情
            enterStudent(marker);
        }
        return true;
    }

    private void enterStudent(Marker marker) {
        Intent intent = new Intent(this, StudentDetailsActivity.class);
        // Expects the marker's object to be a Student, as the cast requires, and passes its
        // orderId to the details screen.
        intent.putExtra("orderId", ((Student) marker.getObject()).orderId);
        startActivity(intent);
    }

}
