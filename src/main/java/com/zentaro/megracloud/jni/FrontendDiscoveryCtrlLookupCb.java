/*
 * Callback that receives the int index that CtrlLookup finds for an identifier.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlLookupCb {

    public void onCtrlLookup(int index);
}
