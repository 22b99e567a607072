package com.torsazo.assistant.account;

/**
 * Values of the account profile; UserProfile.sex is the ordinal of Sex.
 */
public final class AccountConstant {
    public enum Sex {
        MALE, FEMALE
    }
}
