/*
 * Callback that receives the int id of a newly opened stream.
 */
package com.zentaro.megracloud.jni;

public interface FrontendAuxiliaryEnvStreamOpenCb {

    public void onEnvStreamOpen(int id);
}
