/*
 * Callback that receives the address String resolved for a device.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlResolveCb {

    public void onCtrlResolve(String address);
}
