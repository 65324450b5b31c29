/*
 * Holds a title, url and content with three double price fields.
 */
package com.obsatec.coach.model;

public class Config {
    public double price;

    public String title;

    public String url;

    public String content;

    public double vipPrice;

    public double registrationPrice;
}
