/*
 * Stand-in for the old (1.x) AMap location SDK's AMapLocation, which is not served. It is a plain
 * android.location.Location plus the error holder getAMapException() (error code 0 for a good fix). It
 * carries no address, city or AMap-specific fields.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private AMapLocException aMapException = new AMapLocException();

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocException getAMapException() {
        return aMapException;
    }

    public void setAMapException(AMapLocException exception) {
        this.aMapException = exception;
    }
}
