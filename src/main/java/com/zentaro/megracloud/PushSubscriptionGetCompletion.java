/*
 * On success error is null with items; on failure items is null.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface PushSubscriptionGetCompletion {
    public void onSubscriptionGetCompletion(String error, ArrayList<PushSubscribedTopicItem> items);
}
