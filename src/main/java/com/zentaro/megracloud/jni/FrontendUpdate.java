/*
 * Static JNI bindings for a native update library, used through a long handle from CtrlInit.
 * CtrlInfo reports packages through its callback, CtrlDownload fetches one package by index, and
 * CtrlError returns text for the handle.
 */
package com.zentaro.megracloud.jni;

public class FrontendUpdate
{
    static
    {
        // Loaded once when the class initialises; throws UnsatisfiedLinkError if the library is
        // absent.
        System.loadLibrary("FrontendUpdateJni");
    }

    public static native long CtrlInit(boolean production);
    public static native long CtrlDestroy(long handle);
    public static native boolean CtrlSetCertificate(long handle, String certificate);
    public static native boolean CtrlInfo(long handle, String productCode, long packageVersion, FrontendUpdateCtrlInfoCb cb);
    public static native boolean CtrlDownload(long handle, int index, FrontendUpdateCtrlDownloadCb cb);
    public static native String CtrlError(long handle);
}
