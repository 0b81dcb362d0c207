/*
 * Callback receiving an error string and a list of RecorderContractItem objects.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface RecorderContractGetCompletion {
    public void onContractGetCompletion(String error, ArrayList<RecorderContractItem> items);
}
