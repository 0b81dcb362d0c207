/*
 * Callback that receives the customData String read from a device.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlCustomGetCb {

    public void onCtrlCustomGet(String customData);
}
