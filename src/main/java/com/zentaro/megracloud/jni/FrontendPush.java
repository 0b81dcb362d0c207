package com.zentaro.megracloud.jni;

/**
 * JNI bindings to the native push frontend. This class has no login call.
 */
public class FrontendPush{
    static {
        System.loadLibrary("FrontendPushJni");
    }
    /**
     * The returned handle must be freed with CtrlDestroy exactly once.
     */
    public static native long CtrlInit(boolean ssl);
    public static native void CtrlDestroy(long pHandle);
    public static native String CtrlError(long pHandle);
    public static native boolean CtrlPing(long pHandle);
    public static native boolean CtrlTopicCreate(long pHandle, FrontendPushCtrlTopicCreateCb listener);
    public static native boolean CtrlSubscriptionSet(long pHandle, String pTopic, int pDeviceType, String pToken, FrontendPushCtrlSubscriptionSetCb listener);
    /**
     * Queues one topic and token pair, and returns nothing.
     */
    public static native void CtrlSubscriptionSetOne(long pHandle, String pTopic, String pToken);
    public static native boolean CtrlSubscriptionGet(long pHandle, String pTopic, int pDeviceType, String pToken, FrontendPushCtrlSubscriptionGetCb listener);
    /**
     * The listener reports an int count, whereas the other counts arrive as longs.
     */
    public static native boolean CtrlTopicSend(long pHandle, String pTopic, String pTitle, String pBody, String pData, FrontendPushCtrlTopicSendCb listener);
}
