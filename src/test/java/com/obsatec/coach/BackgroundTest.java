/*
 * Checks state the app builds up in the background without any direct call. The device's last GPS
 * fix, seeded with fine-location permission granted, becomes UserApplication.currentAddress, and
 * MapActivity later marks it. With no fix the address stays null and the map toasts. The main
 * screen fetches its config from the test backend. Each test only lets the looper and network run
 * through settle or waitUntil, so the location and config requests finish on their own.
 */
package com.obsatec.coach;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.obsatec.coach.activities.MapActivity;
import com.obsatec.coach.model.Config;
import com.obsatec.coach.model.CurrentAddress;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.model.Student;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppTestCase {

    /** The device's last fix becomes UserApplication.currentAddress, and the map puts the current marker there. */
    @Test
    public void locationFixBecomesCurrentAddressAndMapMarker() throws Exception {
        // The permission is granted before the fix is seeded so that the app's location read runs
        // with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.42);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Lets the app pick up the fix before currentAddress is read.
        settle();
        CurrentAddress address = UserApplication.getInstance().currentAddress;
        assertEquals(39.91, address.latLng.getLatitude(), 1e-9);
        assertEquals(116.42, address.latLng.getLongitude(), 1e-9);

        // The map is started only after currentAddress is set. The student list in mapIntent is
        // empty, so the single marker can only be the current position.
        MapActivity map = start(MapActivity.class, mapIntent());
        List<Marker> markers = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(39.91, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(116.42, markers.get(0).getPosition().longitude, 1e-9);
    }

    /** Without a fix: no current address, and the map says that locating failed. */
    @Test
    public void noLocationFixLeavesNoAddress() throws Exception {
        // No fix is seeded, so after a second of looping currentAddress is still null.
        settle();
        assertNull(UserApplication.getInstance().currentAddress);
        start(MapActivity.class, mapIntent());
        assertEquals("GPS定位失败，请退出本功能再次进入,谢谢 ^-^ !", ShadowToast.getTextOfLatestToast());
    }

    /** The main screen loads the app config (VIP price, share text) from the stand-in. */
    @Test
    public void configComesFromBackend() throws Exception {
        // server.data is changed before MainActivity starts, so the fetched config can match these
        // values only if it came from the backend.
        server.data.config.vipPrice = 45.0;
        server.data.config.title = "教练助手";
        Fields.TEACHERID = 1;
        start(MainActivity.class);
        // Polls vipPrice, the field set to 45.0, as the sign that the config reply has arrived;
        // only then are the other fields compared.
        waitUntil(() -> UserApplication.getInstance().getConfig().vipPrice == 45.0);
        Config config = UserApplication.getInstance().getConfig();
        assertEquals("教练助手", config.title);
        assertEquals(server.data.config.content, config.content);
        assertEquals(server.data.config.url, config.url);
    }

    /** What the shuttle screen sends: its students under "datas" (none here). */
    private static Intent mapIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("datas", new ArrayList<Student>());
    }
}
