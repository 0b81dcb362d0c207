/*
 * Callback interface receiving an error string together with a number string.
 */
package com.zentaro.megracloud;

public interface RecorderContractCreateCompletion {
    public void onContractCreateCompletion(String error, String number);
}
