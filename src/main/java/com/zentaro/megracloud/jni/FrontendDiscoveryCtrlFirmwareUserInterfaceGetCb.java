/*
 * Callback that receives the user interface firmware version as a long.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlFirmwareUserInterfaceGetCb {

    public void onCtrlFirmwareUserInterfaceGet(long version);
}
