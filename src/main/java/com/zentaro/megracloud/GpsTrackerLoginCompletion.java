package com.zentaro.megracloud;

/**
 * Login an API consumer
 */
public interface GpsTrackerLoginCompletion {

    /**
     * @param result Whether the login succeeded or not
     */
    void onLoginCompletion(String result);
}
