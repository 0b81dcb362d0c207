package com.zentaro.megracloud.jni;

/**
 * Asks for the sockets to send: each goes to CtrlGroupAssignmentSetOne with pContext.
 */
public interface FrontendPowerPlugCtrlGroupAssignmentSetCb
{
    void onCtrlGroupAssignmentSet(long pContext);
}
