/*
 * Callback that native code calls with the branding String.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlBrandingGetCb {

    public void onCtrlBrandingGet(String branding);
}
