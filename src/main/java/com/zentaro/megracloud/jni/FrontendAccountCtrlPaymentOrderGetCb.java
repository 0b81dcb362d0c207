/*
 * Callback that receives an order's id and int type; dateCreated arrives as an int here, not a
 * long.
 */
package com.zentaro.megracloud.jni;

public interface FrontendAccountCtrlPaymentOrderGetCb {

    public void onCtrlPaymentOrderGet(int id, int type, int dateCreated);
}
