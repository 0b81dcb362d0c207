/*
 * Callback interface with a single error-string parameter and nothing else.
 */
package com.zentaro.megracloud;

public interface RecorderContractDeleteCompletion {
    public void onContractDeleteCompletion(String error);
}
