/*
 * Student address whose primitive coordinates default to 0.0.
 */
package com.obsatec.coach.model;

public class StudentAddress {
    public int id;

    public String addressName;

    public double longitude;

    public double latitude;
}
