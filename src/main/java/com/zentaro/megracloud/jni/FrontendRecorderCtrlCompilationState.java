/*
 * Integer codes for compilation states, numbered from 1; the private constructor prevents
 * instantiation.
 */
package com.zentaro.megracloud.jni;

public class FrontendRecorderCtrlCompilationState
{
    public final static int QUEUED             = 1;
    public final static int COMPLETED          = 2;
    public final static int CANCELED           = 3;

    private FrontendRecorderCtrlCompilationState()
    {
    }
}
