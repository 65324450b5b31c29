/*
 * Serializable record of one booked lesson: start and end time, address, student, state, and the
 * ids of both the order and the reservation.
 */
package com.obsatec.coach.model;

import java.io.Serializable;

public class Reservation implements Serializable {
    public String productFlowType;

    public String reserveEndTime;

    public String addressName;

    public String reserveStartTime;

    public String taskType;

    public String state;

    public String studentUrl;

    public int orderId;

    public String studentName;

    public int reserveId;//约课id

    public String teacherPhone;
}
