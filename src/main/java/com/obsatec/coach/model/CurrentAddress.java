/*
 * Pairs a map point with its address text.
 */
package com.obsatec.coach.model;

import com.amap.api.services.core.LatLonPoint;

public class CurrentAddress {
    public LatLonPoint latLng;
    public String address;
}
