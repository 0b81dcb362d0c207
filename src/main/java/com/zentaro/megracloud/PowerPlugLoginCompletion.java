/*
 * Callback receiving the result string of a power plug login.
 */
package com.zentaro.megracloud;

public interface PowerPlugLoginCompletion {
    void onLoginCompletion(String result);
}
