/*
 * Three product sub-types, each holding a display title set by the constructor and read through
 * getTitle.
 */
package com.obsatec.coach.model;

public enum ProductChildrenType {

    FRAGMENT_GROUP_BUY_TIME("先学后付"),

    FRAGMENT_GROUP_BUY_PERSONALITY("先付后学"),

    FRAGMENT_GROUP_BUY_ALL("订制");


    public String getTitle() {
        return title;
    }

    private String title;

    ProductChildrenType(String title) {
        this.title = title;
    }
}
