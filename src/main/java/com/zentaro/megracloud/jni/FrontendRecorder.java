/*
 * Binds the Java side of a native recorder control library, which is loaded when the class is
 * initialized. CtrlInit's long handle goes first to every later call and is handed back to
 * CtrlDestroy. Producers are created and then referenced by id in the contract, compilation,
 * history and playlist calls. New ids come through listeners rather than return values.
 */
package com.zentaro.megracloud.jni;

public class FrontendRecorder{
    static {
        System.loadLibrary("FrontendRecorderJni");
    }
    /**
     * Keep the returned handle for every later call, and pass it to CtrlDestroy when done.
     */
    public static native long CtrlInit(boolean production);
    public static native void CtrlDestroy(long pHandle);
    public static native String CtrlError(long pHandle);
    public static native boolean CtrlLogin(long pHandle, String pUsername, String pPassword);
    public static native boolean CtrlPing(long pHandle);
    /**
     * The codecs are FrontendRecorderCmnAudioCodec and FrontendRecorderCmnVideoCodec values.
     */
    public static native boolean CtrlProducerCreate(long pHandle, String pName, int pAudioCodec,
                                                    int pVideoCodec, FrontendRecorderCtrlProducerCreateCb listener);
    public static native boolean CtrlProducerDelete(long pHandle, String pProducerId);
    /**
     * Both an id and a name go to the native lookup, and the results come back through the
     * listener.
     */
    public static native boolean CtrlProducerGet(long pHandle, String pProducerId, String pName,
                                                 FrontendRecorderCtrlProducerGetCb listener);
    public static native boolean CtrlProducerUpdate(long pHandle, String pProducerId, String pName);
    public static native boolean CtrlContractGet(long pHandle, String pContractId, FrontendRecorderCtrlContractGetCb listener);
    /**
     * Takes no input besides the handle, so any result arrives through the listener.
     */
    public static native boolean CtrlContractCreate(long pHandle, FrontendRecorderCtrlContractCreateCb listener);
    public static native boolean CtrlContractDelete(long pHandle, String pContractId);
    public static native boolean CtrlContractUpdate(long pHandle, String pContractId, String pTokenCharge);
    /**
     * Pairs a contract id with a producer id, both taken as strings from earlier calls.
     */
    public static native boolean CtrlContractAssign(long pHandle, String pContractId, String pProducerId);
    /**
     * Keyed by producer id, like the history and playlist calls.
     */
    public static native boolean CtrlCompilationGet(long pHandle, String pProducerId, FrontendRecorderCtrlCompilationGetCb listener);
    /**
     * Takes the producer, a name, the UTC offset, a FrontendRecorderCtrlCompilationMode value and a
     * time range as longs.
     */
    public static native boolean CtrlCompilationCreate(long pHandle, String pProducerId, String pCompilationName, int pUtcOffset,
                                                       int pMode, long pTimestampFrom, long pTimestampTo,
                                                       FrontendRecorderCtrlCompilationCreateCb listener);
    /**
     * Cancel and the delete below both take only the compilation id.
     */
    public static native boolean CtrlCompilationCancel(long pHandle, String pCompilationId);
    public static native boolean CtrlCompilationDelete(long pHandle, String pCompilationId);
    /**
     * The range listener is separate from the one CtrlHistoryGet uses, and CtrlHistoryGet's bounds
     * may be left null.
     */
    public static native boolean CtrlHistoryRange(long pHandle, String pProducerId,
                                                  FrontendRecorderCtrlHistoryRangeCb listener);
    /**
     * The boxed Long bounds can be null, while the three flags leave streams, snapshots or events
     * out of the listing.
     */
    public static native boolean CtrlHistoryGet(long pHandle, String pProducerId,
                                                Long pTimestampFrom, Long pTimestampTo, boolean pSuppressStreams, boolean pSuppressSnapshots,
                                                boolean pSuppressEvents, FrontendRecorderCtrlHistoryGetCb listener);
    /**
     * Unlike in CtrlHistoryGet, both bounds here are primitive longs, so neither can be null.
     */
    public static native boolean CtrlHistoryDelete(long pHandle, String pProducerId,
                                                   long pTimestampFrom, long pTimestampTo);
    /**
     * Both bounds are required, and pByteRanges is passed straight to the native side.
     */
    public static native boolean CtrlLookupHlsPlaylist(long pHandle, String pProducerId, long pTimestampFrom,
                                                       long pTimestampTo, boolean pByteRanges, FrontendRecorderCtrlLookupHlsPlaylistCb listener);
}
