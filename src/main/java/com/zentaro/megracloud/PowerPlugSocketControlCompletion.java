package com.zentaro.megracloud;

/**
 * Reports the completion of a single socket control request.
 */
public interface PowerPlugSocketControlCompletion {
    
    /**
     * Called when a socket control request has completed.
     *
     * @param result The error message, or null when the request was successful
     */
    void onSocketControlCompletion(String result);
}
