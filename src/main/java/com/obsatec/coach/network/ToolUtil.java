package com.obsatec.coach.network;

/**
 * 文字处理工具
 */
public class ToolUtil {

    /**
     * 截取车型代码，如 "C1       小型汽车" 为 "C1"；没有空格时原样返回，如 "全部"
     */
    public static String interceptionCarType(String carType) {
        int index = carType.indexOf(' ');
        if (index == -1) {
            return carType;
        }
        return carType.substring(0, index);
    }
}
