/*
 * Callback receiving the result string of a power plug logout.
 */
package com.zentaro.megracloud;

public interface PowerPlugLogoutCompletion {
    void onLogoutCompletion(String result);
}
