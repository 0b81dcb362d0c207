/*
 * Callback interface receiving an error string together with a job string.
 */
package com.zentaro.megracloud;

public interface RecorderCompilationCreateCompletion {
    public void onCompilationCreateCompletion(String error, String job);
}
