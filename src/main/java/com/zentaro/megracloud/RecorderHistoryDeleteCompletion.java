/*
 * Callback interface whose single method receives only an error string.
 */
package com.zentaro.megracloud;

public interface RecorderHistoryDeleteCompletion {
    public void onHistoryDeleteCompletion(String error);
}
