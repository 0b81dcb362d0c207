/*
 * Enumerates the schedule kinds, each bound to a fixed integer code from 1 to 5 that the
 * constructor stores once and getValue returns.
 */
package com.zentaro.powerplug.common.model;

public enum ScheduleType
{
    /** A fixed schedule type */
    FIXED(1),

    /** A dawn schedule type */
    DAWN(2),

    /** A sunrise schedule type */
    SUNRISE(3),

    /** A sunset schedule type */
    SUNSET(4),

    /** A dusk schedule type */
    DUSK(5);


    private ScheduleType(int value)
    {
        _value = value;
    }


    public int getValue()
    {
        return _value;
    }


    private int _value;
}
