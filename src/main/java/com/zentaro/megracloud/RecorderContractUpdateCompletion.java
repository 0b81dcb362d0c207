/*
 * Callback interface with one method taking only an error string.
 */
package com.zentaro.megracloud;

public interface RecorderContractUpdateCompletion {
    public void onContractUpdateCompletion(String error);
}
