/*
 * Callback receiving a result string and the list of plug models.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface PowerPlugAuxModelGetCompletion {
    void onAuxModelGetCompletion(String result, ArrayList<PowerPlugAuxModelItem> models);
}
