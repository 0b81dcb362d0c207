/*
 * Callback that receives one module's int type, its name and its enabled flag.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlModuleInfoCb {

    public void onCtrlModuleInfo(int type, String name, boolean enabled);
}
