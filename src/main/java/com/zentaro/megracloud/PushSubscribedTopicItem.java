/*
 * Read-only guid and authenticator pair; PushAccessor sends these for subscriptionSet and builds
 * them from onCtrlSubscriptionGet results.
 */
package com.zentaro.megracloud;

public class PushSubscribedTopicItem {
    private String _guid;
    private String _authenticator;

    public PushSubscribedTopicItem(String guid, String authenticator) {
        _guid = guid;
        _authenticator = authenticator;
    }

    public String getGuid() {
        return _guid;
    }
    public String getAuthenticator() {
        return _authenticator;
    }
}
