/*
 * Declares the static native methods of the FrontendDiscoveryJni library, which the static block
 * loads when the class is first used. CtrlInit returns a long handle that the other methods take;
 * most of them call it net. Device calls also take an int rid. CtrlSearch and CtrlLookup report
 * their results only through callbacks. Every Get method returns its values through a callback,
 * and most Set methods take plain arguments; CtrlFactorySet takes a callback instead.
 */
package com.zentaro.megracloud.jni;

public class FrontendDiscovery {

    static {
        System.loadLibrary("FrontendDiscoveryJni");
    }

    public static native boolean CtrlActionCommit(long net, int rid);

    public static native boolean CtrlActionReboot(long net, int rid);

    public static native boolean CtrlActionReset(long net, int rid);

    public static native boolean CtrlBrandingGet(long net, int rid, FrontendDiscoveryCtrlBrandingGetCb cb);

    /**
     * type takes an int function code, such as FrontendDiscoveryCtrlFunctionType.NAMEGET.
     */
    public static native boolean CtrlCheckFunction(long net, int rid, int type);

    public static native boolean CtrlCustomGet(long net, int rid, FrontendDiscoveryCtrlCustomGetCb cb);

    public static native boolean CtrlCustomSet(long net, int rid, String customData);

    public static native boolean CtrlDdnsGet(long net, int rid, FrontendDiscoveryCtrlDdnsGetCb cb);

    /**
     * password is written here, but onCtrlDdnsGet reports only enabled, username and domain.
     */
    public static native boolean CtrlDdnsSet(long net, int rid, boolean enabled, String username, String password, String domain);

    public static native long CtrlDestroy(long ctrl);

    public static native String CtrlError(long net);

    public static native boolean CtrlFactoryGet(long net, int rid, FrontendDiscoveryCtrlFactoryGetCb cb);

    /**
     * CtrlFactorySetOne is the only method here that takes neither net nor rid. Its first argument
     * is the context handed to onCtrlFactorySet.
     */
    public static native boolean CtrlFactorySet(long net, int rid, FrontendDiscoveryCtrlFactorySetCb cb);

    public static native boolean CtrlFactorySetOne(long context, String key, String value);

    public static native boolean CtrlFirmwareSystemGet(long net, int rid, FrontendDiscoveryCtrlFirmwareSystemGetCb cb);

    /**
     * Takes the firmware as a byte array, not a file name string.
     */
    public static native boolean CtrlFirmwareSystemSet(long net, int rid, byte[] data);

    public static native boolean CtrlFirmwareUserInterfaceGet(long net, int rid, FrontendDiscoveryCtrlFirmwareUserInterfaceGetCb cb);

    public static native boolean CtrlFirmwareUserInterfaceSet(long net, int rid, byte[] data);

    public static native long CtrlInit(boolean production);

    public static native boolean CtrlIpV4Get(long net, int rid, FrontendDiscoveryCtrlIpV4GetCb cb);

    public static native boolean CtrlIpV4Set(long net, int rid, int port, boolean dhcp, String ip, String mask, String gateway, String dns);

    public static native boolean CtrlLogin(long net, int rid, String username, String password);

    public static native boolean CtrlLookup(long net, String identifier, FrontendDiscoveryCtrlLookupCb cb);

    public static native boolean CtrlMegraCloudGet(long net, int rid, FrontendDiscoveryCtrlMegraCloudGetCb cb);

    /**
     * Writing and reading are not symmetric. endpointPassword and endpointSsoSecretKey go in here,
     * but onCtrlMegraCloudGet returns neither; it reports class_, license and probeUrl instead.
     */
    public static native boolean CtrlMegraCloudSet(long net, int rid, boolean enabled, String adminUsername, String endpointUsername, String endpointPassword, String endpointSsoSecretKey, String probeMarker);

    /**
     * type takes a module code. FrontendDiscoveryCtrlModuleType includes ALL as 100, apart from
     * the small per-module codes.
     */
    public static native boolean CtrlModuleDisable(long net, int type);

    public static native boolean CtrlModuleEnable(long net, int type);

    public static native boolean CtrlModuleInfo(long net, FrontendDiscoveryCtrlModuleInfoCb cb);

    public static native boolean CtrlNameGet(long net, int rid, FrontendDiscoveryCtrlNameGetCb cb);

    public static native boolean CtrlNameSet(long net, int rid, String name);

    public static native boolean CtrlResolve(long net, int rid, FrontendDiscoveryCtrlResolveCb cb);

    public static native boolean CtrlSearch(long net, FrontendDiscoveryCtrlSearchCb cb);

    public static native boolean CtrlWifiGet(long net, int rid, FrontendDiscoveryCtrlWifiGetCb cb);

    public static native boolean CtrlWifiScan(long net, int rid, FrontendDiscoveryCtrlWifiScanCb cb);

    /**
     * region and security are int codes; their names are in FrontendDiscoveryCtrlRegionType and
     * FrontendDiscoveryCtrlSecurityType.
     */
    public static native boolean CtrlWifiSet(long net, int rid, boolean enabled, String ssid, int region, int security, String key);
}
