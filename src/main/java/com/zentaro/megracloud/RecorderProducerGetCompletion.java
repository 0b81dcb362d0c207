/*
 * Callback receiving an error string and a list of RecorderProducerItem objects.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface RecorderProducerGetCompletion {
    public void onProducerGetCompletion(String error, ArrayList<RecorderProducerItem> items);
}
