/*
 * Integer codes for history event types, numbered from 1; the private constructor prevents
 * instantiation.
 */
package com.zentaro.megracloud.jni;

public class FrontendRecorderCtrlHistoryEventType
{
    public final static int MOTIONALARM        = 1;
    public final static int EXTERNALALARM      = 2;
    public final static int SOUNDALARM         = 3;

    private FrontendRecorderCtrlHistoryEventType()
    {
    }
}
