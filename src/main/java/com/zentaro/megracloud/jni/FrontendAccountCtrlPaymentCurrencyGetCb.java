/*
 * Callback that native code calls with a currency's symbol and name.
 */
package com.zentaro.megracloud.jni;

public interface FrontendAccountCtrlPaymentCurrencyGetCb {

    public void onCtrlPaymentCurrencyGet(String symbol, String name);
}
