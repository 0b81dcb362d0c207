/*
 * Binds the Java side of a native GPS tracker control library, which is loaded once when the class
 * is initialized. CtrlInit returns a long handle that every later call takes first, up to
 * CtrlDestroy; the SetOne methods are the exception. Reads hand their records to listener
 * interfaces. List writes hand the listener a long context, and the matching SetOne method takes
 * that context instead of a handle.
 */
package com.zentaro.megracloud.jni;

public class FrontendGpsTracker{
    static {
        // If the library cannot be found, this throws UnsatisfiedLinkError on first use, and every
        // later use of the class fails with NoClassDefFoundError.
        System.loadLibrary("FrontendGpsTrackerJni");
    }
    public static native long CtrlInit(boolean production);
    public static native void CtrlDestroy(long pHandle);
    /**
     * Error text is kept per handle, so read it with the same handle as the call that failed.
     */
    public static native String CtrlError(long pHandle);
    public static native boolean CtrlLogin(long pHandle, String pUsername, String pPassword);
    public static native boolean CtrlPing(long pHandle);
    public static native boolean CtrlAuxApnGet(long pHandle, FrontendGpsTrackerCtrlAuxApnGetCb listener);
    public static native boolean CtrlAuxModelGet(long pHandle, FrontendGpsTrackerCtrlAuxModelGetCb listener);
    /**
     * The new device's id comes back through the listener, not the return value, and that id is
     * what the device calls take as pDeviceId.
     */
    public static native boolean CtrlDeviceCreate(long pHandle, String pName, String pImei, String pPhone, String pIdentifierModel,
                                                  String pIdentifierApn, FrontendGpsTrackerCtrlDeviceCreateCb listener);
    public static native boolean CtrlDeviceDelete(long pHandle, String pDeviceId);
    public static native boolean CtrlDeviceGet(long pHandle, String pDeviceId, String pName,
                                               FrontendGpsTrackerCtrlDeviceGetCb listener);
    public static native boolean CtrlDeviceUpdate(long pHandle, String pDeviceId, String pName, String pPhone);
    public static native boolean CtrlContactGet(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlContactGetCb listener);
    /**
     * The listener gets a context instead of data, and CtrlContactSetOne takes that context, so
     * entries are added while onCtrlContactSet runs.
     */
    public static native boolean CtrlContactSet(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlContactSetCb listener);
    /**
     * Adds one entry to the pending list of the pContext that onCtrlContactSet received, which
     * CtrlContactSet then sends. Contact types come from FrontendGpsTrackerCtrlContactType.
     */
    public static native boolean CtrlContactSetOne(long pContext, int pContactType, String pName, String pPhoneNumber);
    public static native boolean CtrlSettingsGet(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlSettingsGetCb listener);
    /**
     * The two mode ints take the FrontendGpsTrackerCtrlSettingsCallMode and
     * FrontendGpsTrackerCtrlSettingsOperationMode codes.
     */
    public static native boolean CtrlSettingsSet(long pHandle, String pDeviceId, int pCallMode, int pOperationMode,
                                                  int pProfileColor, String pProfilePicture);
    public static native boolean CtrlGeoFenceGet(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlGeoFenceGetCb listener);
    public static native boolean CtrlGeoFenceSet(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlGeoFenceSetCb listener);
    /**
     * Adds one fence to the pending list of the pContext that onCtrlGeoFenceSet received, which
     * CtrlGeoFenceSet then sends. Coordinates are ints, not degrees as doubles.
     */
    public static native boolean CtrlGeoFenceSetOne(long pContext, int pGeoFenceType, String pName, int pLatitude, int pLongitude,
                                                    int pRadius, boolean pSmsAlarm);
    /**
     * The type and both bounds are boxed, so each may be null, unlike the primitive bounds of
     * CtrlHistoryDelete, which must always be given.
     */
    public static native boolean CtrlHistoryGet(long pHandle, String pDeviceId, Integer pHistoryType, Long pTimestampFrom,
                                                Long pTimestampTo, FrontendGpsTrackerCtrlHistoryGetCb listener);
    public static native boolean CtrlHistoryDelete(long pHandle, String pDeviceId, long pTimestampFrom, long pTimestampTo);
    public static native boolean CtrlHistoryRange(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlHistoryRangeCb listener);
}
