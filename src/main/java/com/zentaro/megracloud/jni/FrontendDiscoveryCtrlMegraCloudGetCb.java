/*
 * Callback that receives MegraCloud settings, including class_, license and probeUrl, which
 * CtrlMegraCloudSet does not take.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlMegraCloudGetCb {

    public void onCtrlMegraCloudGet(boolean enabled, String adminUsername, String endpointUsername, String class_, String license, String probeUrl, String probeMarker);
}
