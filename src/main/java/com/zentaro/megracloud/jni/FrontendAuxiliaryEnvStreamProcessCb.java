package com.zentaro.megracloud.jni;

public interface FrontendAuxiliaryEnvStreamProcessCb {

    /**
     * Reports size and number as long values produced by native code.
     */
    public void onEnvStreamProcess(long size, long number);
}
