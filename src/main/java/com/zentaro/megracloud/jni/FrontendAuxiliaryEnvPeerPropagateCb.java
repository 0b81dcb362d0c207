/*
 * Callback that receives the propagation String from EnvPeerPropagate.
 */
package com.zentaro.megracloud.jni;

public interface FrontendAuxiliaryEnvPeerPropagateCb {

    public void onEnvPeerPropagate(String propagation);
}
