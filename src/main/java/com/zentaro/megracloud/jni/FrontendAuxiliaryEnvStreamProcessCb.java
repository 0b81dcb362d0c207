package com.zentaro.megracloud.jni;

public interface FrontendAuxiliaryEnvStreamProcessCb {

    /**
     * Reports the in and out lengths as long values produced by native code.
     */
    public void onEnvStreamProcess(long inLength, long outLength);
}
