/*
 * Process-wide constants and mutable statics: broadcast action strings, push message type keys,
 * paging defaults, and the teacher id and credentials.
 */
package com.obsatec.coach.model;

@SuppressWarnings("all")
public class Fields {
    /**
     * A receiver must register this exact string to get these broadcasts.
     */
    public static final String MESSAGE_BROADCASET_ACTION = "coach.message.action";
    public final static String PRODUCT_ORDER_STATE_CHANGE = "product_order_state_change";//订单状态改变

    // push message
    public final static String STUDENT_RESPONSE_ORDER = "student_response_order";//学员响应订单
    public final static String TEACHER_GRAB_ORDER = "teacher_grab_order";
    public final static String PAY_SUCCESS = "pay_success";
    public final static String RESERVE_TEACHER = "reserve_teacher";// 预约教练
    public final static String PAY_VIP_SUCCESS = "pay_vip_success";// vip充值成功
    public final static String PUBLIC_MESSAGE = "public_message";// 公告消息
    public final static String PAY_NUM_SUCCESS = "pay_num_success";// 预约名额支付成功

    public final static String APPLY_SUCCESS = "apply_success";

    /**
     * Mutable static shared by the whole process; it is 0 until assigned and starts over when the
     * process restarts.
     */
    public static int TEACHERID = 0;

    public static String USERNAME = null;

    public static String PASSWORD = null;

    public static String TAG = "Coach";

    /**
     * Paging defaults: ten rows per page, counting from page 1.
     */
    public final static int ROWS = 10;
    public final static int PAGE = 1;

    public static final int STUDENTID = 1;

    public static final String PUSH_BROADCASET_ACTION = "baidu.push.action";
}
