/*
 * Receives each group id of one socket from CtrlSocketAssignmentGet, one per callback.
 */
package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlSocketAssignmentGetCb
{
    void onCtrlSocketAssignmentGet(String pGroupId);
}
