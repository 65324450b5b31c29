/*
 * Stand-in for the old (1.x) AMap location SDK's AMapLocationListener, which is not served: an
 * android.location.LocationListener that also hears AMapLocation fixes from LocationManagerProxy.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
