/*
 * Flat holder for a product together with its order and reservation, the coach, school and student
 * around it, and rating counts, with public fields and no behavior. Primitive fields start at 0 or
 * 0.0, and the String, Double and List fields stay null until something assigns them.
 */
package com.obsatec.coach.model;

import java.util.List;

public class Product {
    public int reserveId;//约课id

    public int id;//教练id

    public String defaultState;//缺省状态

    public String teachCarType;//准教车型

    public String isShuttle;//是否接送

    public int coachComentTimes;//教练评价次数

    public String validTime;//有效时间

    public String orderState;//订单状态

    public int duration;//时长

    public String schoolName;//驾校名称

    public int schoolCommentTimes;//驾校评价次数

    public int schoolId;//驾校id

    public String name;//产品名称

    public String trainName;//训练场名称

    public double productPrice;//原价

    public String teacherPhone;//电话

    /**
     * price is an int, so unlike the double productPrice and rebatePrice it cannot hold fractional
     * amounts.
     */
    public int price;//团购价

    public String state;//预约

    public String trainAddress;//训练场地

    public String productIntroduce;//产品介绍

    public int salesCount;//销售数量

    public int salesStudent;

    public float productScore;//产品评分

    public int productEvaluationId;//产品评价唯一标识

    public int productCommentTimes;//产品评价总数

    public int schoolEvaluationId;//驾校评价唯一标识

    public int teacherEvaluationId;

    public int groupCount;//成团数量

    public String validDate;//有效日期

    public String groupState;//团购状态

    public String vip;//vip

    public String productFlowType;//拼团拼班类型

    public String productImageUrl;//产品图片地址

    public String imageUrl;

    public String productName;//产品名称

    public int useTime;//已用时长

    public String productState;//产品状态

    public String releaseTime;//发布时间

    public String buyTime;

    public int teacherId;

    public String releaseType;

    public String productType;

    public String productStudyType;

    public String productChildreType;

    public String teacherName;

    public int orderId;

    public String orderNo;

    public int productId;

    /**
     * Boxed Double, so it can be null; unboxing it in arithmetic would throw.
     */
    public Double regPrice;

    public double rebatePrice;

    public String deleteType;

    public int studentId;

    public String studentName;

    public String studentSex;

    public int studentAge;

    public String studentUrl;

    public String isAttention;//是否添加收藏

    public String studentReleaseType;//分拼类型

    public int evaluationCount;//课程评价总数

    public double evaluationScore;//课程评分

    public String reserveStartTime;

    public String reserveEndTime;

    public int biddingCount;

    public String isBidding;//是否竞价

    /**
     * Stored as an int that defaults to 0 when unset.
     */
    public int attentionId;//是否订阅

    /**
     * Null until assigned; it does not start as an empty list.
     */
    public List<String> introduceImages;

    public int oldSchoolId;

}
