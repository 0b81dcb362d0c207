/*
 * Callback that receives one search result: an int id, an identifier, classp and mid.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlSearchCb {

    public void onCtrlSearch(int id, String identifier, int classp, int mid);
}
