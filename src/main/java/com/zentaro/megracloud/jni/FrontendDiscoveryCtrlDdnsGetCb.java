/*
 * Callback that receives the DDNS enabled flag, username and domain, without a password.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlDdnsGetCb {

    public void onCtrlDdnsGet(boolean enabled, String username, String domain);
}
