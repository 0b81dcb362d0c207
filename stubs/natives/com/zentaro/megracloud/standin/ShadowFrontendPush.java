package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendPush;
import com.zentaro.megracloud.jni.FrontendPushCtrlSubscriptionGetCb;
import com.zentaro.megracloud.jni.FrontendPushCtrlSubscriptionSetCb;
import com.zentaro.megracloud.jni.FrontendPushCtrlTopicCreateCb;
import com.zentaro.megracloud.jni.FrontendPushCtrlTopicSendCb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.zentaro.megracloud.standin.StandInCloud.LOCK;
import static com.zentaro.megracloud.standin.StandInCloud.fail;

/**
 * Stand-in for the native library FrontendPushJni: Robolectric binds these methods in place of the
 * natives of FrontendPush. State lives in StandInCloud: the topics with their authenticators for
 * sending and subscribing, and each device's subscriptions. A message sent to a topic reaches the
 * devices subscribed to it. Arguments follow PushAccessor's positional meaning.
 */
@Implements(FrontendPush.class)
public class ShadowFrontendPush {

    static final class State {
        /** Topic guid to its authenticators for sending and for subscribing. */
        final Map<String, String[]> topics = new HashMap<String, String[]>();
        /** Device (token and type) to its subscriptions (topic guid, authenticator). */
        final Map<String, List<Object[]>> devices = new HashMap<String, List<Object[]>>();
    }

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long CtrlInit(boolean production) {
        return StandInCloud.init("push", production);
    }

    @Implementation
    protected static void CtrlDestroy(long pHandle) {
        StandInCloud.destroy(pHandle);
    }

    @Implementation
    protected static String CtrlError(long pHandle) {
        return StandInCloud.error(pHandle);
    }

    @Implementation
    protected static boolean CtrlPing(long pHandle) {
        return StandInCloud.session(pHandle) != null;
    }

    /** Calls back (guid, authenticator for sending, authenticator for subscribing). */
    @Implementation
    protected static boolean CtrlTopicCreate(long pHandle, FrontendPushCtrlTopicCreateCb listener) {
        String guid = UUID.randomUUID().toString();
        String[] auth = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        synchronized (LOCK) {
            state().topics.put(guid, auth);
        }
        listener.onCtrlTopicCreate(guid, auth[0], auth[1]);
        return true;
    }

    /** Arguments: topic guid, its authenticator for sending, message guid, tags; calls back the devices reached. */
    @Implementation
    protected static boolean CtrlTopicSend(long pHandle, String pTopicGuid, String pTopicAuthenticator, String pMessageGuid, String pMessageTags, FrontendPushCtrlTopicSendCb listener) {
        int count = 0;
        synchronized (LOCK) {
            String[] auth = state().topics.get(pTopicGuid);
            if (auth == null) return fail(pHandle, "Unknown topic");
            if (!auth[0].equals(pTopicAuthenticator)) return fail(pHandle, "Not authorized");
            for (List<Object[]> subscriptions : state().devices.values()) {
                for (Object[] s : subscriptions) {
                    if (s[0].equals(pTopicGuid)) {
                        count++;
                        break;
                    }
                }
            }
        }
        listener.onCtrlTopicSend(count);
        return true;
    }

    /**
     * Arguments: device token, type, language. Pulls the subscriptions through onCtrlSubscriptionSet,
     * which hands them to CtrlSubscriptionSetOne, then replaces the device's.
     */
    @Implementation
    protected static boolean CtrlSubscriptionSet(long pHandle, String pDeviceToken, int pDeviceType, String pDeviceLanguage, FrontendPushCtrlSubscriptionSetCb listener) {
        synchronized (LOCK) {
            StandInCloud.session(pHandle).batch.clear();
        }
        listener.onCtrlSubscriptionSet(pHandle);
        synchronized (LOCK) {
            List<Object[]> batch = new ArrayList<Object[]>(StandInCloud.session(pHandle).batch);
            for (Object[] s : batch) {
                String[] auth = state().topics.get(s[0]);
                if (auth == null) return fail(pHandle, "Unknown topic");
                if (!auth[1].equals(s[1])) return fail(pHandle, "Not authorized");
            }
            state().devices.put(pDeviceType + ":" + pDeviceToken, batch);
            return true;
        }
    }

    /** pContext is the context that onCtrlSubscriptionSet passed: the handle itself. Arguments: topic guid, authenticator. */
    @Implementation
    protected static void CtrlSubscriptionSetOne(long pContext, String pTopicGuid, String pTopicAuthenticator) {
        synchronized (LOCK) {
            StandInCloud.Session s = StandInCloud.session(pContext);
            if (s != null) s.batch.add(new Object[] {pTopicGuid, pTopicAuthenticator});
        }
    }

    /** Arguments: device token, type, language; calls back (topic guid, authenticator) per subscription. */
    @Implementation
    protected static boolean CtrlSubscriptionGet(long pHandle, String pDeviceToken, int pDeviceType, String pDeviceLanguage, FrontendPushCtrlSubscriptionGetCb listener) {
        List<Object[]> subscriptions;
        synchronized (LOCK) {
            subscriptions = state().devices.get(pDeviceType + ":" + pDeviceToken);
        }
        for (int i = 0; subscriptions != null && i < subscriptions.size(); i++) {
            listener.onCtrlSubscriptionGet((String) subscriptions.get(i)[0], (String) subscriptions.get(i)[1]);
        }
        return true;
    }

    /** Callers hold LOCK. */
    private static State state() {
        return StandInCloud.state(State.class, State::new);
    }
}
