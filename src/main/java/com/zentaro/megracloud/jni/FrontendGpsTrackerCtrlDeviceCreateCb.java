/*
 * Receives the id from CtrlDeviceCreate, which later calls use as pDeviceId.
 */
package com.zentaro.megracloud.jni;

public interface FrontendGpsTrackerCtrlDeviceCreateCb
{
    void onCtrlDeviceCreate(String pDeviceId);
}
