/*
 * Binds the Java side of a native power plug control library, which is loaded when the class is
 * initialized. CtrlInit's long handle goes first to every later call except the SetOne methods,
 * which take the long context their set listener received. Sockets and groups mirror each other,
 * since each has get, settings, control and schedule calls, and the assignment calls link the two
 * in both directions.
 */
package com.zentaro.megracloud.jni;

public class FrontendPowerPlug{
    static {
        System.loadLibrary("FrontendPowerPlugJni");
    }
    /**
     * Keep the returned handle for every later call, and pass it to CtrlDestroy when done.
     */
    public static native long CtrlInit(boolean production);
    public static native void CtrlDestroy(long pHandle);
    public static native String CtrlError(long pHandle);
    public static native boolean CtrlLogin(long pHandle, String pUsername, String pPassword);
    public static native boolean CtrlPing(long pHandle);
    public static native boolean CtrlAuxModelGet(long pHandle, FrontendPowerPlugCtrlAuxModelGetCb listener);
    public static native boolean CtrlAuxTimeZoneGet(long pHandle, FrontendPowerPlugCtrlAuxTimeZoneGetCb listener);
    /**
     * The new device's id, secret key and sub-addresses come back through the listener rather than
     * the return value.
     */
    public static native boolean CtrlDeviceCreate(long pHandle, String pName, String pMac, String pIdentifierModel, FrontendPowerPlugCtrlDeviceCreateCb listener);
    public static native boolean CtrlDeviceDelete(long pHandle, String pDeviceId);
    public static native boolean CtrlDeviceGet(long pHandle, String pDeviceId, FrontendPowerPlugCtrlDeviceGetCb listener);
    /**
     * Latitude and longitude are raw ints, the same fields that CtrlDeviceGet reports.
     */
    public static native boolean CtrlDeviceUpdate(long pHandle, String pDeviceId, int pLatitude, int pLongitude);
    /**
     * Both an id and a name go to the native lookup, and each socket arrives in its own listener
     * call.
     */
    public static native boolean CtrlSocketGet(long pHandle, String pSocketId, String pName, FrontendPowerPlugCtrlSocketGetCb listener);
    public static native boolean CtrlSocketUpdate(long pHandle, String pSocketId, String pSocketName);
    public static native boolean CtrlGroupGet(long pHandle, String pGroupId, String pName, FrontendPowerPlugCtrlGroupGetCb listener);
    public static native boolean CtrlGroupCreate(long pHandle, String pGroupName, FrontendPowerPlugCtrlGroupCreateCb listener);
    public static native boolean CtrlGroupDelete(long pHandle, String pGroupId);
    public static native boolean CtrlGroupUpdate(long pHandle, String pGroupId, String pGroupName);
    /**
     * Reports group ids for one socket, while CtrlGroupAssignmentGet reports socket ids for one
     * group.
     */
    public static native boolean CtrlSocketAssignmentGet(long pHandle, String pSocketId, FrontendPowerPlugCtrlSocketAssignmentGetCb listener);
    public static native boolean CtrlSocketAssignmentSet(long pHandle, String pSocketId, FrontendPowerPlugCtrlSocketAssignmentSetCb listener);
    /**
     * Returns void, so unlike CtrlContactSetOne in the tracker it gives no per-entry result.
     */
    public static native void CtrlSocketAssignmentSetOne(long pContext, String pGroupId);
    public static native boolean CtrlGroupAssignmentGet(long pHandle, String pGroupId, FrontendPowerPlugCtrlGroupAssignmentGetCb listener);
    public static native boolean CtrlGroupAssignmentSet(long pHandle, String pGroupId, FrontendPowerPlugCtrlGroupAssignmentSetCb listener);
    public static native void CtrlGroupAssignmentSetOne(long pContext, String pSocketId);
    public static native boolean CtrlSocketSettingsGet(long pHandle, String pSocketId, FrontendPowerPlugCtrlSocketSettingsGetCb listener);
    /**
     * The time zone and profile picture are passed as strings.
     */
    public static native boolean CtrlSocketSettingsSet(long pHandle, String pSocketId, String pTimeZone, String pProfilePicture);
    public static native boolean CtrlGroupSettingsGet(long pHandle, String pGroupId, FrontendPowerPlugCtrlGroupSettingsGetCb listener);
    public static native boolean CtrlGroupSettingsSet(long pHandle, String pGroupId, String pTimeZone, String pProfilePicture);
    /**
     * Takes a plain boolean for on or off, and CtrlGroupControl is its group counterpart.
     */
    public static native boolean CtrlSocketControl(long pHandle, String pSocketId, boolean pOn);
    public static native boolean CtrlGroupControl(long pHandle, String pGroupId, boolean pOn);
    public static native boolean CtrlSocketScheduleGet(long pHandle, String pSocketId, FrontendPowerPlugCtrlSocketScheduleGetCb listener);
    public static native boolean CtrlSocketScheduleSet(long pHandle, String pSocketId, FrontendPowerPlugCtrlSocketScheduleSetCb  listener);
    /**
     * Takes the seven fields that onCtrlSocketScheduleGet reports, in the same order, with pAction
     * and pType given as the socket schedule action and type codes.
     */
    public static native void CtrlSocketScheduleSetOne(long pContext, String pName, int pDays, int pTime,
                                                       int pAction, int pType, long pDateFrom, long pDateTo);
    public static native boolean CtrlGroupScheduleGet(long pHandle, String pGroupId, FrontendPowerPlugCtrlGroupScheduleGetCb listener);
    public static native boolean CtrlGroupScheduleSet(long pHandle, String pGroupId, FrontendPowerPlugCtrlGroupScheduleSetCb listener);
    /**
     * Takes the same fields as the socket version, with codes from the group schedule action and
     * type classes.
     */
    public static native void CtrlGroupScheduleSetOne(long pContext, String pName, int pDays, int pTime,
                                                       int pAction, int pType, long pDateFrom, long pDateTo);
}
