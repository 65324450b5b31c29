/*
 * Coach profile with personal, school, contact and VIP fields. regPrice is a String here, whereas
 * Product.regPrice is a Double.
 */
package com.obsatec.coach.model;

public class Coach {
    public String teacherName;

    public String vip;

    public String sex;

    public int age;

    public String cardNumber;

    public String schoolName;

    public String imageUrl;

    public String trainSpace;

    public String regPrice;

    public int teacherLevel;

    public String idNumber;

    public String telephone;

    public String mailbox;

    public int teachLimit;

    public String teachTimeOut;

    public String address;//地址

    public String vipTimeLimitString;//vip到期时间

}
