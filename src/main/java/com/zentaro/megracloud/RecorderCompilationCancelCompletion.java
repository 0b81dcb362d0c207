/*
 * Callback interface with one method that receives only an error string.
 */
package com.zentaro.megracloud;

public interface RecorderCompilationCancelCompletion {
    public void onCompilationCancelCompletion(String error);
}
