/*
 * Callback that receives the system firmware version as a long.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlFirmwareSystemGetCb {

    public void onCtrlFirmwareSystemGet(long version);
}
