package com.zentaro.megracloud.jni;

/**
 * Asks for the contacts to send: each goes to CtrlContactSetOne with pContext.
 */
public interface FrontendGpsTrackerCtrlContactSetCb
{
    void onCtrlContactSet(long pContext);
}
