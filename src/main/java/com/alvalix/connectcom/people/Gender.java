/*
 * Gender choices a person can have: male, female or other.
 */
package com.alvalix.connectcom.people;

public enum Gender {
    MALE,
    FEMALE,
    OTHER
}
