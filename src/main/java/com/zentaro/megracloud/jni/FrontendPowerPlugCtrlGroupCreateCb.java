/*
 * Receives the new group's id from CtrlGroupCreate, which later calls use as pGroupId.
 */
package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlGroupCreateCb
{
    void onCtrlGroupCreate(String pGroupId);
}
