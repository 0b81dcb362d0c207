package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlCompilationGetCb
{
    /**
     * Called with one compilation's fields; mode and state map onto the compilation mode and state
     * constants.
     */
    void onCtrlCompilationGet(String compilationId, String name, int mode, int type, int state, String url, long size, long start, long end);
}
