/*
 * Callback receiving a result string and the list of sockets.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface PowerPlugSocketGetCompletion {
    void onSocketGetCompletion(String result, ArrayList<PowerPlugSocketItem> sockets);
}
