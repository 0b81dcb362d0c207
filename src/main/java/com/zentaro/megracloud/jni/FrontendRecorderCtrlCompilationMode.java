/*
 * Integer codes for compilation modes, numbered from 1; cannot be instantiated.
 */
package com.zentaro.megracloud.jni;

public class FrontendRecorderCtrlCompilationMode
{
    public final static int CONTINUOUS         = 1;
    public final static int EVENTS             = 2;

    private FrontendRecorderCtrlCompilationMode()
    {
    }
}
