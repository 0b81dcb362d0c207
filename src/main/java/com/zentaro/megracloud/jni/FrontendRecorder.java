package com.zentaro.megracloud.jni;

/**
 * JNI bindings to the native recorder frontend. Every call takes the handle from CtrlInit, and
 * boolean results report success.
 */
public class FrontendRecorder{
    static {
        System.loadLibrary("FrontendRecorderJni");
    }
    /**
     * The returned handle must be freed with CtrlDestroy exactly once and not reused.
     */
    public static native long CtrlInit(boolean ssl);
    public static native void CtrlDestroy(long pHandle);
    public static native String CtrlError(long pHandle);
    public static native boolean CtrlLogin(long pHandle, String pUsername, String pPassword);
    public static native boolean CtrlPing(long pHandle);
    /**
     * Storage is given in whole gigabytes and hours, as ints.
     */
    public static native boolean CtrlProducerCreate(long pHandle, String pUsername, int pStorageGB,
                                                    int pStorageHours, FrontendRecorderCtrlProducerCreateCb listener);
    public static native boolean CtrlProducerDelete(long pHandle, String pProducerId);
    public static native boolean CtrlProducerGet(long pHandle, String pProducerId, String pUsername,
                                                 FrontendRecorderCtrlProducerGetCb listener);
    public static native boolean CtrlProducerUpdate(long pHandle, String pProducerId, String pUsername);
    public static native boolean CtrlContractGet(long pHandle, String pAccountId, FrontendRecorderCtrlContractGetCb listener);
    public static native boolean CtrlContractCreate(long pHandle, FrontendRecorderCtrlContractCreateCb listener);
    public static native boolean CtrlContractDelete(long pHandle, String pContractId);
    public static native boolean CtrlContractUpdate(long pHandle, String pContractId, String pRtspUri);
    public static native boolean CtrlContractAssign(long pHandle, String pContractId, String pDeviceId);
    public static native boolean CtrlCompilationGet(long pHandle, String pAccountId, FrontendRecorderCtrlCompilationGetCb listener);
    /**
     * Takes the recording count, each recording's length in seconds, and a time range as longs.
     */
    public static native boolean CtrlCompilationCreate(long pHandle, String pCompilationName, String pDeviceId, int pRecordings,
                                                       int pRecordingDurSec, long pTimestampFrom, long pTimestampTo,
                                                       FrontendRecorderCtrlCompilationCreateCb listener);
    public static native boolean CtrlCompilationCancel(long pHandle, String pCompilationId);
    public static native boolean CtrlCompilationDelete(long pHandle, String pCompilationId);
    public static native boolean CtrlHistoryRange(long pHandle, String pDeviceId,
                                                  FrontendRecorderCtrlHistoryRangeCb listener);
    /**
     * The boxed Long bounds can be null, while the three flags choose which media kinds are
     * listed.
     */
    public static native boolean CtrlHistoryGet(long pHandle, String pDeviceId,
                                                Long pTimestampFrom, Long pTimestampTo, boolean pShowHls, boolean pShowMp4,
                                                boolean pShowJpg, FrontendRecorderCtrlHistoryGetCb listener);
    /**
     * Takes primitive bounds, so both must be given, unlike in CtrlHistoryGet.
     */
    public static native boolean CtrlHistoryDelete(long pHandle, String pDeviceId,
                                                   long pTimestampFrom, long pTimestampTo);
    /**
     * Both bounds are required, and pShowSigned is passed straight to the native side.
     */
    public static native boolean CtrlLookupHlsPlaylist(long pHandle, String pDeviceId, long pTimestampFrom,
                                                       long pTimestampTo, boolean pShowSigned, FrontendRecorderCtrlLookupHlsPlaylistCb listener);
}
