/*
 * Callback that receives a history range as start and end values.
 */
package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlHistoryRangeCb
{
    void onCtrlHistoryRange(long start, long end);
}
