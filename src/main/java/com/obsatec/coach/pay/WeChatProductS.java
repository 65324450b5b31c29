/*
 * Holds one WeChat order, filled through setters and read by MobilePay.wechat.
 */
package com.obsatec.coach.pay;

/**
 * 微信支付的订单：商品名、支付通知地址、价格、商户订单号和附加数据。
 */
public class WeChatProductS {
    /**商品名称*/
    private String projectName;
    /**支付结果通知地址*/
    private String url;
    /**价格*/
    private double price;
    /**商户订单号*/
    private String outTradeNo;
    /**附加数据：月_小时_类型_n1_n2*/
    private String attach;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getAttach() {
        return attach;
    }

    /**
     * attach can only be set through these five numbers joined by "_"; for example setAttach(3,
     * 10, 1, 2, 5) stores "3_10_1_2_5".
     */
    public void setAttach(int month, int hour, int type, int num1, int num2) {
        this.attach = month + "_" + hour + "_" + type + "_" + num1 + "_" + num2;
    }
}
