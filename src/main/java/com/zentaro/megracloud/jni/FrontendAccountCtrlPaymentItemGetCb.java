package com.zentaro.megracloud.jni;

/**
 * Called by native code, possibly once per item; chargingmode holds a
 * FrontendAccountCtrlPaymentItemChargingMode value.
 */
public interface FrontendAccountCtrlPaymentItemGetCb {

    public void onCtrlPaymentItemGet(String code, String name, int chargingmode);
}
