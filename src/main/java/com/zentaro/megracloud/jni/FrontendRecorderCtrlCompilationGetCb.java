/*
 * Callback that receives one compilation's fields, including its mode, state, UTC offset and
 * dates.
 */
package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlCompilationGetCb
{
    void onCtrlCompilationGet(String compilationId, String name, int utcOffset, int mode, int state, String archiveUrl, long dateCreated, long dateStart, long dateEnd);
}
