package com.zentaro.megracloud;

import com.zentaro.megracloud.jni.FrontendPushCtrlDeviceType;
import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.testsupport.Completions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PushAccessorTest extends Completions {

    /**
     * The accessor under test, rebuilt in setUp after the reset so no state carries over between
     * tests.
     */
    private PushAccessor t;

    @Before
    public void setUp() {
        StandInCloud.reset();
        t = new PushAccessor(true);
    }

    /**
     * Each call makes a new topic whose item carries its guid and separate subscription and
     * sending authenticators.
     */
    private PushCreatedTopicItem topic() {
        t.topicCreate(h, (e, i) -> done(e, i));
        return ok();
    }

    /** Subscribes the device to the topics (guid, authenticator for subscribing); the error. */
    private Object subscribe(String token, int type, String... topics) {
        // The varargs are read in pairs, so ("g1", "s1", "g2", "s2") gives two items. No topics
        // gives an empty list, which sendsToTheSubscribedDevices uses to clear a device.
        ArrayList<PushSubscribedTopicItem> items = new ArrayList<>();
        for (int i = 0; i < topics.length; i += 2) items.add(new PushSubscribedTopicItem(topics[i], topics[i + 1]));
        t.subscriptionSet(token, type, "en", items, h, e -> done(e));
        // Null when the subscription was accepted, otherwise the error text that reportsErrors
        // compares.
        return await()[0];
    }

    /**
     * The count passed to the completion is the number of devices the message reached.
     */
    private int send(PushCreatedTopicItem topic) {
        t.topicSend(topic.getGuid(), topic.getAuthenticatorSending(), "message-1", "news", h, (e, n) -> done(e, n));
        return ok();
    }

    @Test
    public void subscribesDevicesToTopics() {
        PushCreatedTopicItem a = topic(), b = topic();
        subscribe("token-1", FrontendPushCtrlDeviceType.GCM, a.getGuid(), a.getAuthenticatorSubscription(), b.getGuid(), b.getAuthenticatorSubscription());
        t.subscriptionGet("token-1", FrontendPushCtrlDeviceType.GCM, "en", h, (e, l) -> done(e, l));
        List<PushSubscribedTopicItem> l = ok();
        // Items come back in the order they were subscribed, so index 0 is topic a and index 1 is
        // topic b.
        assertEquals(Arrays.asList(a.getGuid(), a.getAuthenticatorSubscription(), b.getGuid()),
                Arrays.asList(l.get(0).getGuid(), l.get(0).getAuthenticator(), l.get(1).getGuid()));
        // Same token but another device type gives an empty list, so subscriptions are kept per
        // token and type.
        t.subscriptionGet("token-1", FrontendPushCtrlDeviceType.TEST, "en", h, (e, s) -> done(e, s));
        assertEquals(0, this.<List<?>>ok().size());
    }

    @Test
    public void sendsToTheSubscribedDevices() {
        PushCreatedTopicItem a = topic(), b = topic();
        subscribe("token-1", FrontendPushCtrlDeviceType.GCM, a.getGuid(), a.getAuthenticatorSubscription());
        subscribe("token-2", FrontendPushCtrlDeviceType.TEST, a.getGuid(), a.getAuthenticatorSubscription());
        subscribe("token-3", FrontendPushCtrlDeviceType.GCM, b.getGuid(), b.getAuthenticatorSubscription());
        // Topic a has token-1 (GCM) and token-2 (TEST). Token-3 is only on b, so the count is 2.
        assertEquals(2, send(a));
        // A new list replaces the device's subscriptions.
        subscribe("token-2", FrontendPushCtrlDeviceType.TEST);
        // Only token-1 is still on topic a.
        assertEquals(1, send(a));
    }

    @Test
    public void reportsErrors() {
        PushCreatedTopicItem a = topic();
        // Both the guid and the authenticator are wrong here, and the unknown topic is what gets
        // reported.
        assertEquals("Unknown topic", subscribe("token-1", FrontendPushCtrlDeviceType.GCM, "topic-0", "x"));
        // A sending authenticator cannot be used to subscribe.
        assertEquals("Not authorized", subscribe("token-1", FrontendPushCtrlDeviceType.GCM, a.getGuid(), a.getAuthenticatorSending()));
        // The reverse also fails: a subscription authenticator cannot send.
        t.topicSend(a.getGuid(), a.getAuthenticatorSubscription(), "message-1", "news", h, (e, n) -> done(e, n));
        assertEquals("Not authorized", await()[0]);
        t.topicSend("topic-0", a.getAuthenticatorSending(), "message-1", "news", h, (e, n) -> done(e, n));
        assertEquals("Unknown topic", await()[0]);
    }
}
