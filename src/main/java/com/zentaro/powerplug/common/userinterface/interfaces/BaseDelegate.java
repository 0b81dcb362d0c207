package com.zentaro.powerplug.common.userinterface.interfaces;

/**
 * Basic delegate define to get shared data.
 */
public interface BaseDelegate
{
    /**
     * Get the formatted date string.
     * @param timestamp A timestamp
     * @return A formatted date string
     */
    String getFormatedDate(long timestamp);

    /**
     * Get the formatted time string.
     * @param time A time of day as hours and minutes, HHMM
     * @return A formatted time string
     */
    String getFormatedTime(int time);

    /**
     * Get the formatted week day string.
     * @param days The week days as bits, bit 0 being Sunday
     * @return A formatted week day string
     */
    String getFormatedWeekDays(int days);
}
