/*
 * One bid entry with product details, state and student; productPrice is a boxed Double that may
 * be null.
 */
package com.obsatec.coach.model;

@SuppressWarnings("all")
public class Bid {
    public String productType;
    public String productIntroduce;
    public String state;
    public String studentUrl;
    public Double productPrice;
    public String productName;
    public String studentName;
    public String studentAge;

}
