package com.obsatec.coach.model;

/**
 * The totals and the four per-type counts and sums are separate fields. No code here keeps them
 * consistent.
 */
public class CoachOrderDetails {
    public int orderCount;//订单总数

    public double incomeCount;//订单总额

    public int productOneCount;//套餐

    public double productOneSum;//套餐金额

    public int productTwoCount;//计时订单数量

    public double productTwoSum;//计时订单金额

    public int productThreeCount;//定制订单数量

    public double productThreeSum;//定制订单金额

    public int productFourCount;//竞标订单数量

    public double productFourSum;//竞标订单金额
}
