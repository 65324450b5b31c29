/*
 * Holds an id and a schoolId, both ints defaulting to 0.
 */
package com.obsatec.coach.model;

public class LoginData {
    public int id;

    public int schoolId;
}
