/*
 * Callback that receives the int id of a payment offer from native code.
 */
package com.zentaro.megracloud.jni;

public interface FrontendAccountCtrlPaymentOfferCreateCb {

    public void onCtrlPaymentOfferCreate(int id);
}
