/*
 * Receives the topicCreate outcome: null error with an item, or an error with a null item.
 */
package com.zentaro.megracloud;

public interface PushTopicCreateCompletion {
    public void onTopicCreateCompletion(String error, PushCreatedTopicItem item);
}
