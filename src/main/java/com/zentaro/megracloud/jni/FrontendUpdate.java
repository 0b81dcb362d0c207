package com.zentaro.megracloud.jni;

/**
 * Static wrapper around the native update library, used through the handle returned by CtrlInit.
 */
public class FrontendUpdate
{
    static
    {
        System.loadLibrary("FrontendUpdateJni");
    }

    public static native long CtrlInit(boolean log);
    /**
     * Unlike the redirector's CtrlDestroy, this one returns a long.
     */
    public static native long CtrlDestroy(long handle);
    public static native boolean CtrlSetCertificate(long handle, String certificate);
    public static native boolean CtrlInfo(long handle, String apiDocUrl, long timeout, FrontendUpdateCtrlInfoCb cb);
    /**
     * offset is an int, so a resumed download position is limited to the int range.
     */
    public static native boolean CtrlDownload(long handle, int offset, FrontendUpdateCtrlDownloadCb cb);
    public static native String CtrlError(long handle);
}
