package com.zentaro.megracloud.jni;

/**
 * Static JNI bindings for two separate native handles: Ctrl methods use the one from CtrlInit, and
 * Upd methods the one from UpdInit.
 */
public class FrontendDynamicDns {

    static {
        // Runs once when the class is first used; if the library is missing, class initialisation
        // fails.
        System.loadLibrary("FrontendDynamicDnsJni");
    }

    public static native long CtrlDestroy(long ctrl);

    public static native boolean CtrlDomainCreate(long ctrl, String domain, String name);

    public static native boolean CtrlDomainGet(long dns, FrontendDynamicDnsCtrlDomainGetCb cb);

    public static native String CtrlError(long dns);

    public static native long CtrlInit(boolean debug);

    public static native boolean CtrlLogin(long dns, String urlArg, String passArg);

    public static native boolean CtrlParentGet(long net, FrontendDynamicDnsCtrlParentGetCb cb);

    public static native boolean CtrlPing(long dns);

    /**
     * Its callback type is FrontendDynamicDnsUpdLookupCb, not FrontendDynamicDnsUpdAddressCb.
     */
    public static native boolean UpdAddress(long net, FrontendDynamicDnsUpdLookupCb cb);

    /**
     * Releases only the handle from UpdInit.
     */
    public static native long UpdDestroy(long net);

    public static native String UpdError(long net);

    public static native long UpdInit(boolean debug);

    public static native boolean UpdLookup(long net, String domain, FrontendDynamicDnsUpdLookupCb cb);

    public static native boolean UpdOnce(long net, String domain, String username, String password, String provider, int option);
}
