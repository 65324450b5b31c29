/*
 * Serializable holder of one student and their order: identity, order state, product, address and
 * coordinates. latitude and longitude are primitive doubles, so an unset value reads as 0.0, and
 * MapLocationProxy.addMarker places such a student at 0,0.
 */
package com.obsatec.coach.model;

import java.io.Serializable;

public class Student implements Serializable {
    public String studentName;

    public int studentId;

    public int studentAge;

    public String studentUrl;

    public String orderState;
    public int orderId;
    public String productName;
    public String addressName;
    public String beginTime;
    public String productType;
    public double latitude;
    public String productChildreType;
    public double longitude;
    public boolean isShuttle;
    public String checkAddress;
    public int registration;


    public String sex;
    public String nickName;
    public String name;
    public String idNumber;
    public String mailbox;
    public String recommendNo;
    public String imageUrl;
    public String telephone;

}
