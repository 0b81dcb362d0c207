/*
 * Integer codes for contract types, numbered from 1; the private constructor prevents
 * instantiation.
 */
package com.zentaro.megracloud.jni;

public class FrontendRecorderCtrlContractType
{
    public final static int UNDETERMINED       = 1;
    public final static int EVENT              = 2;
    public final static int CONTINUOUS         = 3;

    private FrontendRecorderCtrlContractType()
    {
    }
}
