/*
 * Callback that receives IPv4 settings in the same order that CtrlIpV4Set takes them.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlIpV4GetCb {

    public void onCtrlIpV4Get(int port, boolean dhcp, String ip, String mask, String gateway, String dns);
}
