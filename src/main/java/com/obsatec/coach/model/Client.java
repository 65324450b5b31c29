/*
 * Holds a client's phone and id, both as Strings.
 */
package com.obsatec.coach.model;

public class Client {
    public String phone;

    public String id;
}
