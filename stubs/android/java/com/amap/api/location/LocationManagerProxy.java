/*
 * Stand-in for the old (1.x) AMap location SDK's LocationManagerProxy, which is not served. It is a
 * device stand-in over Android's own LocationManager: requestLocationData answers once, on the main
 * thread, with the newest last known fix of the GPS or network provider as an AMapLocation with error
 * code 0, or, when there is none (or no location permission), an AMapLocation with a non-zero error code.
 * It ignores the provider name ("lbs"), the interval and the distance, sends no repeated updates, and
 * contacts no AMap service.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    /** Error code of an answer without a fix. */
    private static final int ERROR_CODE_NO_FIX = 1;

    private static LocationManagerProxy instance;

    private Context mContext;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();

    private LocationManagerProxy(Context context) {
        mContext = context;
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mContext != appContext) {
            instance = new LocationManagerProxy(appContext);
        }
        return instance;
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        removeUpdates(listener);
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                pending.remove(listener);
                listener.onLocationChanged(lastKnownLocation());
            }
        };
        pending.put(listener, answer);
        handler.post(answer);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable answer = pending.remove(listener);
        if (answer != null) {
            handler.removeCallbacks(answer);
        }
    }

    public void destroy() {
        for (Runnable answer : pending.values()) {
            handler.removeCallbacks(answer);
        }
        pending.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private AMapLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            for (String name : providers) {
                Location location = null;
                try {
                    location = manager.getLastKnownLocation(name);
                } catch (SecurityException e) {
                    // No location permission: treated as no fix.
                } catch (IllegalArgumentException e) {
                    // The device has no such provider.
                }
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        if (best != null) {
            return new AMapLocation(best);
        }
        AMapLocation none = new AMapLocation("lbs");
        none.setAMapException(new AMapLocException(ERROR_CODE_NO_FIX, "no location fix"));
        return none;
    }
}
