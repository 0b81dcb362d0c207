/*
 * Callback that receives one factory property with its value per call.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlFactoryGetCb {

    public void onCtrlFactoryGet(String property, String value);
}
