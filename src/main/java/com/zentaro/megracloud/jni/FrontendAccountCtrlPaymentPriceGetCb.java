package com.zentaro.megracloud.jni;

/**
 * Amounts arrive as integers exactly as native code passes them; no conversion is made in Java.
 */
public interface FrontendAccountCtrlPaymentPriceGetCb {

    public void onCtrlPaymentPriceGet(String code, String currency, int net, int gross, int tax, int limit, int period, long type, long vat);
}
