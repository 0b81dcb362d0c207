/*
 * Receives the socket ids of a group from CtrlGroupAssignmentGet, one per callback.
 */
package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlGroupAssignmentGetCb
{
    void onCtrlGroupAssignmentGet(String pSocketId);
}
