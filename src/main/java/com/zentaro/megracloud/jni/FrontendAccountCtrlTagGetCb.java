/*
 * Callback that native code calls with a tag's group, name and value.
 */
package com.zentaro.megracloud.jni;

public interface FrontendAccountCtrlTagGetCb {

    public void onCtrlTagGet(String group, String name, String value);
}
