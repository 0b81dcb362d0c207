/*
 * Callback that receives the device name String from CtrlNameGet.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlNameGetCb {

    public void onCtrlNameGet(String name);
}
