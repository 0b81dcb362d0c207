/*
 * Declares the JNI entry points of the FrontendAccountJni native library. The static block loads
 * that library when the class is first initialised, and it throws UnsatisfiedLinkError if the
 * library cannot be found. CtrlInit returns a long handle, and every other method takes that
 * handle as its first argument. CtrlError returns a String for the handle. The query methods do
 * not return their data; they hand it to the callback interface passed as cb.
 */
package com.zentaro.megracloud.jni;

public class FrontendAccount {

    static {
        System.loadLibrary("FrontendAccountJni");
    }

    public static native void CtrlDestroy(long ctrl);

    public static native String CtrlError(long ctrl);

    public static native long CtrlInit(boolean production);

    public static native boolean CtrlLogin(long ctrl, String username,String password);

    public static native boolean CtrlPaymentCurrencyGet(long ctrl, FrontendAccountCtrlPaymentCurrencyGetCb cb);

    public static native boolean CtrlPaymentItemGet(long ctrl, FrontendAccountCtrlPaymentItemGetCb cb);

    public static native boolean CtrlPaymentOfferCancel(long ctrl, int id);

    public static native boolean CtrlPaymentOfferCreate(long ctrl, String item, String currency, int lengthQuantity, int lengthUnit, int renewalQuantity, int renewalUnit, FrontendAccountCtrlPaymentOfferCreateCb cb);

    /**
     * id is a boxed Integer rather than an int, so a caller can pass null for it; offerId in
     * CtrlPaymentOrderGet is the same.
     */
    public static native boolean CtrlPaymentOfferGet(long ctrl, Integer id, String tokenCharge, String tokenPayment, FrontendAccountCtrlPaymentOfferGetCb cb);

    public static native boolean CtrlPaymentOrderGet(long ctrl, Integer offerId, FrontendAccountCtrlPaymentOrderGetCb cb);

    public static native boolean CtrlPaymentPriceGet(long ctrl, String item, String currency, FrontendAccountCtrlPaymentPriceGetCb cb);

    public static native boolean CtrlPing(long ctrl);

    public static native boolean CtrlRegister(long ctrl, String brand,String username, String password,String mail,String language,boolean newsletter);

    public static native boolean CtrlTagDelete(long ctrl, String group, String name);

    public static native boolean CtrlTagGet(long ctrl, String group,String name, FrontendAccountCtrlTagGetCb cb);

    public static native boolean CtrlTagSet(long ctrl, String group, String name, String value);
}
