package com.zentaro.megracloud.jni;

/**
 * Called by native code, possibly once per tag.
 */
public interface FrontendAccountCtrlTagGetCb {

    public void onCtrlTagGet(String guid, String category, String value);
}
