/*
 * Receives the subscriptionSet outcome; error is null when the native call succeeded.
 */
package com.zentaro.megracloud;

public interface PushSubscriptionSetCompletion {
    public void onSubscriptionSetCompletion(String error);
}
