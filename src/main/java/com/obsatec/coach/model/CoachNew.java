/*
 * Coach listing entry that combines profile, rating, bidding and product data. Its coordinates,
 * price and discountPrice are boxed Doubles that may be null, unlike the primitive doubles in
 * Student.
 */
package com.obsatec.coach.model;

import java.util.List;

public class CoachNew {
    public String teacherName;

    public String vip;

    public String schoolName;

    public String imageUrl;

    public String trainSpace;

    public float evaluationScore;

    public List<String> introduceImages;

    public int oldSchoolId;

    public int teacherId;

    public int complaintCount;//投诉次数

    public Double discountPrice;//折扣价

    public float teacherScore;//教师评分

    public int evaluationCount;//总评价

    public String biddingTime;//上次竞价时间

    public int attentionId;//是否订阅

    public String carType;//准教车型

    public String vipTimeLimitString;//教练vip到期时间

    public Double longitude;

    public Double latitude;

    public String resume;

    public Double price;

    public String name;

    public String content;

    /**
     * biddingId, id, productId and teacherId are separate ints, each defaulting to 0 when unset.
     */
    public int biddingId;

    public int id;

    public int productId;
}
