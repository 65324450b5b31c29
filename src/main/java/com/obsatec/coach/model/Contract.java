/*
 * Holds a contract's type, title and content as Strings.
 */
package com.obsatec.coach.model;

public class Contract {
    public String contractType;

    public String title;

    public String content;
}
