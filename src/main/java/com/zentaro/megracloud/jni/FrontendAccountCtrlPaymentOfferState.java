/*
 * Holds the int codes for payment offer states, which cross JNI as plain ints; the private
 * constructor stops instantiation.
 */
package com.zentaro.megracloud.jni;

public class FrontendAccountCtrlPaymentOfferState {

    public static final int ACTIVE    = 2;
    public static final int CANCELED  = 3;
    public static final int UNUSED    = 1;

    private FrontendAccountCtrlPaymentOfferState() {
    }
}
