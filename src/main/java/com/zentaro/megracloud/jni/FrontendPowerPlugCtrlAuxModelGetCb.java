/*
 * Receives each model from CtrlAuxModelGet, with its socket count as an int.
 */
package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlAuxModelGetCb
{
    void onCtrlAuxModelGet(String pIdentifier, String pDescription, int pSocketCount);
}
