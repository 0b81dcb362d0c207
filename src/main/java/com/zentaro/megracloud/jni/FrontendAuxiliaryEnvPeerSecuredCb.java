/*
 * Callback that receives a boolean secured flag for the queried peer.
 */
package com.zentaro.megracloud.jni;

public interface FrontendAuxiliaryEnvPeerSecuredCb {

    public void onEnvPeerSecured(boolean secured);
}
