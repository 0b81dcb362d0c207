/*
 * Receives the topicSend outcome: null error with a count, or an error with count 0.
 */
package com.zentaro.megracloud;

public interface PushTopicSendCompletion {
    public void onTopicSendCompletion(String error, int count);
}
