/*
 * Callback interface with one method taking only an error string.
 */
package com.zentaro.megracloud;

public interface RecorderCompilationDeleteCompletion {
    public void onCompilationDeleteCompletion(String error);
}
