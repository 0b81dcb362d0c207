/*
 * Callback that receives the identifier of a newly created compilation.
 */
package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlCompilationCreateCb
{
    void onCtrlCompilationCreate(String compilationId);
}
