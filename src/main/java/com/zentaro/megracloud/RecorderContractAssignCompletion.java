/*
 * Callback interface whose one method takes just an error string.
 */
package com.zentaro.megracloud;

public interface RecorderContractAssignCompletion {
    public void onContractAssignCompletion(String error);
}
