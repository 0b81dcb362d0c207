/*
 * Read-only holder for a created topic's guid and its two authenticators, as received by
 * PushAccessor.onCtrlTopicCreate and passed to PushTopicCreateCompletion; values are stored as
 * given, including null.
 */
package com.zentaro.megracloud;

public class PushCreatedTopicItem {
    private String _guid;
    private String _authenticatorSending;
    private String _authenticatorSubscription;

    public PushCreatedTopicItem(String guid, String authenticatorSending, String authenticatorSubscription) {
        _guid = guid;
        _authenticatorSending = authenticatorSending;
        _authenticatorSubscription = authenticatorSubscription;
    }

    public String getGuid() {
        return _guid;
    }
    public String getAuthenticatorSending() {
        return _authenticatorSending;
    }
    public String getAuthenticatorSubscription() {
        return _authenticatorSubscription;
    }
}
