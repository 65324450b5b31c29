/*
 * Saved address with an id, a name and nullable boxed coordinates.
 */
package com.obsatec.coach.model;

public class DefaultAddress {
    public int id;

    public String addressName;

    public Double longitude;

    public Double latitude;
}
