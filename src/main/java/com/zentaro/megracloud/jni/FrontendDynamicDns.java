/*
 * Declares the static native methods of the FrontendDynamicDnsJni library, which the static block
 * loads when the class is first used. It has two handle families. CtrlInit, CtrlDestroy and
 * CtrlError go with the Ctrl methods, and UpdInit, UpdDestroy and UpdError go with the Upd
 * methods; each method takes the handle of its own family. UpdOnce takes the domain, credentials,
 * provider and an int option directly, and it has no callback.
 */
package com.zentaro.megracloud.jni;

public class FrontendDynamicDns {

    static {
        System.loadLibrary("FrontendDynamicDnsJni");
    }

    public static native long CtrlDestroy(long ctrl);

    public static native boolean CtrlDomainCreate(long ctrl, String name, String updateKey);

    public static native boolean CtrlDomainGet(long ctrl, FrontendDynamicDnsCtrlDomainGetCb cb);

    public static native String CtrlError(long ctrl);

    public static native long CtrlInit(boolean production);

    public static native boolean CtrlLogin(long ctrl, String username, String password);

    public static native boolean CtrlParentGet(long ctrl, FrontendDynamicDnsCtrlParentGetCb cb);

    public static native boolean CtrlPing(long ctrl);

    public static native boolean UpdAddress(long upd, FrontendDynamicDnsUpdLookupCb cb);

    public static native long UpdDestroy(long upd);

    public static native String UpdError(long upd);

    public static native long UpdInit(boolean production);

    public static native boolean UpdLookup(long upd, String domain, FrontendDynamicDnsUpdLookupCb cb);

    public static native boolean UpdOnce(long upd, String domain, String username, String password, String provider, int option);
}
