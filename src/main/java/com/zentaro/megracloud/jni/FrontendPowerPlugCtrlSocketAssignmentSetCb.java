package com.zentaro.megracloud.jni;

/**
 * Asks for the groups to send: each goes to CtrlSocketAssignmentSetOne with pContext.
 */
public interface FrontendPowerPlugCtrlSocketAssignmentSetCb
{
    void onCtrlSocketAssignmentSet(long pContext);
}
