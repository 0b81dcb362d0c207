package com.zentaro.megracloud.jni;

/**
 * Called by native code, possibly once per item; chargingMode holds a
 * FrontendAccountCtrlPaymentItemChargingMode value.
 */
public interface FrontendAccountCtrlPaymentItemGetCb {

    public void onCtrlPaymentItemGet(String identifier, String description, int chargingMode);
}
