/*
 * Two int constants: FROM is 1 and TO is 2.
 */
package com.zentaro.powerplug.common.model;

public class DatePickerType {
    public static final int FROM = 1;
    public static final int TO = 2;
}
