package com.base.config;

public class Common {
    // Passed as the int value when there is none, so that no "putIntValue" extra is put.
    public static final int INT_VALUE_DEF = Integer.MIN_VALUE;
}
