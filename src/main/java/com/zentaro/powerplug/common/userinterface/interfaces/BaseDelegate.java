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
     * @param timestamp A timestamp
     * @return A formatted time string
     */
    String getFormatedTime(int timestamp);

    /**
     * Get the formatted week day string.
     * @param timestamp A timestamp
     * @return A formatted week day string
     */
    String getFormatedWeekDays(int timestamp);
}
