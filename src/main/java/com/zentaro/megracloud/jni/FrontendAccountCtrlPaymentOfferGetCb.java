package com.zentaro.megracloud.jni;

/**
 * The state argument holds a FrontendAccountCtrlPaymentOfferState value.
 */
public interface FrontendAccountCtrlPaymentOfferGetCb {

    public void onCtrlPaymentOfferGet(int offer, String code, String currency, int charging, int state, int id, int validity, int number, String title, String item, int unit, long amount);
}
