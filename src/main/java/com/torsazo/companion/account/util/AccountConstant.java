/*
 * Declares a two-value Sex enum, male or female.
 */
package com.torsazo.companion.account.util;

public class AccountConstant {

    public enum Sex {
        MALE, FEMALE
    }

}
