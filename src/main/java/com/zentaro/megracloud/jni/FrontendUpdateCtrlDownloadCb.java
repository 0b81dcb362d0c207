/*
 * Callback that receives a downloaded package as a byte array.
 */
package com.zentaro.megracloud.jni;

public interface FrontendUpdateCtrlDownloadCb
{
    void onCtrlDownload(byte[] data);
}
