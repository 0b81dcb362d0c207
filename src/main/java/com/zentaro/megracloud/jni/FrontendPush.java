/*
 * Binds the Java side of a native push library, which is loaded on class initialization.
 * CtrlInit's handle goes to each call except CtrlSubscriptionSetOne, which takes the context that
 * onCtrlSubscriptionSet receives.
 */
package com.zentaro.megracloud.jni;

public class FrontendPush{
    static {
        System.loadLibrary("FrontendPushJni");
    }
    public static native long CtrlInit(boolean production);
    public static native void CtrlDestroy(long pHandle);
    public static native String CtrlError(long pHandle);
    public static native boolean CtrlPing(long pHandle);
    /**
     * Takes nothing but the handle, so the topic guid and authenticators come through the
     * listener.
     */
    public static native boolean CtrlTopicCreate(long pHandle, FrontendPushCtrlTopicCreateCb listener);
    /**
     * pDeviceType takes a FrontendPushCtrlDeviceType code, and the same token, type and language
     * also go to CtrlSubscriptionGet.
     */
    public static native boolean CtrlSubscriptionSet(long pHandle, String pDeviceToken, int pDeviceType, String pDeviceLanguage, FrontendPushCtrlSubscriptionSetCb listener);
    /**
     * Queues one topic guid and authenticator pair for the pContext that onCtrlSubscriptionSet
     * received, and returns nothing.
     */
    public static native void CtrlSubscriptionSetOne(long pContext, String pTopicGuid, String pTopicAuthenticator);
    public static native boolean CtrlSubscriptionGet(long pHandle, String pDeviceToken, int pDeviceType, String pDeviceLanguage, FrontendPushCtrlSubscriptionGetCb listener);
    /**
     * The listener reports the count as an int.
     */
    public static native boolean CtrlTopicSend(long pHandle, String pTopicGuid, String pTopicAuthenticator, String pMessageGuid, String pMessageTags, FrontendPushCtrlTopicSendCb listener);
}
