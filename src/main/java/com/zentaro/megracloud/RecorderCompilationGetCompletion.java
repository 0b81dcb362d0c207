/*
 * Callback receiving an error string and a list of RecorderCompilationItem objects.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface RecorderCompilationGetCompletion {
    public void onCompilationGetCompletion(String error, ArrayList<RecorderCompilationItem> items);
}
