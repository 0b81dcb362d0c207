/*
 * Callback receiving a result string and the list of plug groups.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface PowerPlugGroupGetCompletion {
    void onGroupGetCompletion(String result, ArrayList<PowerPlugGroupItem> groups);
}
