/*
 * Callback receiving the result string of a socket update.
 */
package com.zentaro.megracloud;

public interface PowerPlugSocketUpdateCompletion {
    void onSocketUpdateCompletion(String result);
}
