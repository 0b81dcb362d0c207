package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendRedirector;
import com.zentaro.megracloud.jni.FrontendRedirectorCtrlDeviceAccessCb;
import com.zentaro.megracloud.jni.FrontendRedirectorCtrlDeviceCreateCb;
import com.zentaro.megracloud.jni.FrontendRedirectorCtrlDeviceGetCb;
import com.zentaro.megracloud.jni.FrontendRedirectorCtrlDeviceLookupCb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.zentaro.megracloud.standin.StandInCloud.LOCK;
import static com.zentaro.megracloud.standin.StandInCloud.fail;

/**
 * Stand-in for the native library FrontendRedirectorJni: Robolectric binds these methods in place of
 * the natives of FrontendRedirector. State lives in StandInCloud: the devices of all accounts. A
 * device is reached at the host and port of its probe URL, over TLS when that URL is https; each
 * access gets a new ticket. Arguments follow RedirectorAccessor's positional meaning.
 */
@Implements(FrontendRedirector.class)
public class ShadowFrontendRedirector {

    /** The devices of all accounts, by endpoint. */
    static final class State {
        final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    }

    static final class Device {
        final String owner, license, password = UUID.randomUUID().toString(), ssoKey;
        final URI probe;
        final long created = StandInCloud.now();
        String name, class_;

        Device(String owner, String name, String class_, String license, URI probe, boolean requireSso) {
            this.owner = owner;
            this.name = name;
            this.class_ = class_;
            this.license = license;
            this.probe = probe;
            ssoKey = requireSso ? UUID.randomUUID().toString() : null;
        }
    }

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long CtrlInit(boolean production) {
        return StandInCloud.init("redirector", production);
    }

    @Implementation
    protected static void CtrlDestroy(long handle) {
        StandInCloud.destroy(handle);
    }

    @Implementation
    protected static String CtrlError(long handle) {
        return StandInCloud.error(handle);
    }

    /** Arguments: username, password. */
    @Implementation
    protected static boolean CtrlLogin(long handle, String username, String password) {
        return StandInCloud.login(handle, username, password);
    }

    @Implementation
    protected static boolean CtrlPing(long handle) {
        return StandInCloud.user(handle) != null;
    }

    /** Arguments: name, class, license, probe URL, probe marker, SSO required; calls back (endpoint, password, SSO key). */
    @Implementation
    protected static boolean CtrlDeviceCreate(long handle, String name, String class_, String license, String probeUrl, String probeMarker,
                                              boolean requireSso, FrontendRedirectorCtrlDeviceCreateCb cb) {
        String endpoint;
        Device d;
        synchronized (LOCK) {
            String owner = StandInCloud.user(handle);
            if (owner == null) return false;
            URI probe;
            try {
                probe = new URI(probeUrl);
            } catch (URISyntaxException e) {
                probe = null;
            }
            if (probe == null || probe.getHost() == null) return fail(handle, "Invalid probe URL");
            d = new Device(owner, name, class_, license, probe, requireSso);
            endpoint = StandInCloud.newId("endpoint");
            state().devices.put(endpoint, d);
        }
        cb.onCtrlDeviceCreate(endpoint, d.password, d.ssoKey);
        return true;
    }

    @Implementation
    protected static boolean CtrlDeviceDelete(long handle, String deviceId) {
        synchronized (LOCK) {
            if (device(handle, deviceId) == null) return false;
            state().devices.remove(deviceId);
            return true;
        }
    }

    /** Arguments: endpoint, name, class. */
    @Implementation
    protected static boolean CtrlDeviceUpdate(long handle, String deviceId, String name, String class_) {
        synchronized (LOCK) {
            Device d = device(handle, deviceId);
            if (d == null) return false;
            d.name = name;
            d.class_ = class_;
            return true;
        }
    }

    /**
     * Arguments: endpoint (null: any), unused, the classes listed, separated by ';'. Calls back
     * (endpoint, name, class, license, created, last bind) per device of the account.
     */
    @Implementation
    protected static boolean CtrlDeviceGet(long handle, String deviceId, String viewerUserName, String classList,
                                           FrontendRedirectorCtrlDeviceGetCb cb) {
        List<String> classes = Arrays.asList(classList.split(";"));
        List<Runnable> calls = new ArrayList<Runnable>();
        synchronized (LOCK) {
            String user = StandInCloud.user(handle);
            if (user == null) return false;
            for (Map.Entry<String, Device> e : state().devices.entrySet()) {
                Device d = e.getValue();
                if (!d.owner.equals(user) || !StandInCloud.matches(deviceId, e.getKey()) || !classes.contains(d.class_)) continue;
                String name = d.name, class_ = d.class_;
                calls.add(() -> cb.onCtrlDeviceGet(e.getKey(), name, class_, d.license, d.created, 0));
            }
        }
        calls.forEach(Runnable::run);
        return true;
    }

    /** Argument: endpoint; calls back (address, TLS). */
    @Implementation
    protected static boolean CtrlDeviceLookup(long handle, String deviceId, FrontendRedirectorCtrlDeviceLookupCb cb) {
        URI probe;
        synchronized (LOCK) {
            Device d = device(handle, deviceId);
            if (d == null) return false;
            probe = d.probe;
        }
        cb.onCtrlDeviceLookup(probe.getHost() + (probe.getPort() < 0 ? "" : ":" + probe.getPort()), "https".equalsIgnoreCase(probe.getScheme()));
        return true;
    }

    /** Calls back a new access ticket. */
    @Implementation
    protected static boolean CtrlDeviceAccess(long handle, String deviceId, FrontendRedirectorCtrlDeviceAccessCb cb) {
        synchronized (LOCK) {
            if (device(handle, deviceId) == null) return false;
        }
        cb.onCtrlDeviceAccess(UUID.randomUUID().toString());
        return true;
    }

    /** Callers hold LOCK. */
    private static State state() {
        return StandInCloud.state(State.class, State::new);
    }

    /** The logged-in user's device; null, with the error set, when there is none. Callers hold LOCK. */
    private static Device device(long handle, String endpoint) {
        String user = StandInCloud.user(handle);
        if (user == null) return null;
        Device d = state().devices.get(endpoint);
        if (d != null && d.owner.equals(user)) return d;
        fail(handle, "Device not found");
        return null;
    }
}
