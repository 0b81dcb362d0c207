/*
 * Static JNI bindings for a native redirector control library. CtrlInit returns a long handle, and
 * every other method takes that handle as its first argument. CtrlDestroy releases the handle, so
 * no call may use it afterwards. Most operations return a boolean and deliver their data through a
 * callback object. CtrlError returns a string for the same handle.
 */
package com.zentaro.megracloud.jni;

public class FrontendRedirector
{
    static
    {
        // Runs the first time the class is used. The name maps to a platform file such as
        // libFrontendRedirectorJni.so, and a missing library throws UnsatisfiedLinkError.
        System.loadLibrary("FrontendRedirectorJni");
    }

    public static native long CtrlInit(boolean production);
    public static native void CtrlDestroy(long handle);
    public static native boolean CtrlLogin(long handle, String username, String password);
    public static native boolean CtrlPing(long handle);
    /**
     * The boolean return carries no data, so the new device's details reach the caller only
     * through cb.
     */
    public static native boolean CtrlDeviceCreate(long handle, String name, String class_, String license, String probeUrl, String probeMarker, boolean requireSso, FrontendRedirectorCtrlDeviceCreateCb cb);
    public static native boolean CtrlDeviceDelete(long handle, String deviceId);
    public static native boolean CtrlDeviceUpdate(long handle, String deviceId, String name, String class_);
    public static native boolean CtrlDeviceGet(long handle, String deviceId, String viewerUserName, String classList, FrontendRedirectorCtrlDeviceGetCb cb);
    public static native boolean CtrlDeviceAccess(long handle, String deviceId, FrontendRedirectorCtrlDeviceAccessCb cb);
    public static native boolean CtrlDeviceLookup(long handle, String deviceId, FrontendRedirectorCtrlDeviceLookupCb cb);
    public static native String CtrlError(long handle);
}
