/*
 * Keeps one shared copy of the discovery settings for the process and answers the jni calls from
 * it under StandInCloud.LOCK. The Get calls and the searches copy the JSON they need while holding
 * the lock, and call back only after releasing it. The Set calls write into the shared objects in
 * place. Each per-device call goes through device(), which checks that the device is reachable,
 * then that it lists the function, then that the handle is logged in to it, and leaves the first
 * failing check as the handle's error.
 */
package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendDiscovery;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlBrandingGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlCustomGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlDdnsGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlFactoryGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlFactorySetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlFirmwareSystemGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlFirmwareUserInterfaceGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlIpV4GetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlLookupCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlMegraCloudGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlModuleInfoCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlModuleType;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlNameGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlResolveCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlSearchCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlWifiGetCb;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlWifiScanCb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.zentaro.megracloud.jni.FrontendDiscoveryCtrlFunctionType.*;

/**
 * Stand-in for the native library FrontendDiscoveryJni, the client of the devices on the local
 * network: Robolectric binds these methods in place of the natives of FrontendDiscovery. The
 * modules and the devices with their first settings come from the "discovery" key of the settings
 * file; a device's id (rid) is its place in "devices", counted from 1. A device is reachable while
 * its module is enabled. Its state lives in StandInCloud for the process: the Set calls change it,
 * CtrlActionReset puts the settings file's values back. Device logins are per handle; reading a
 * device's name, branding or address and checking a function need none.
 */
@Implements(FrontendDiscovery.class)
public class ShadowFrontendDiscovery {

    /** The modules and devices with their current values, and the devices each handle is logged in to. */
    static final class State {
        final JSONArray modules;
        final JSONArray devices;
        final Map<Long, Set<Integer>> logins = new HashMap<Long, Set<Integer>>();

        State() {
            JSONObject s = copy(StandInCloud.settings("discovery"));
            modules = s.has("modules") ? s.optJSONArray("modules") : new JSONArray();
            devices = s.has("devices") ? s.optJSONArray("devices") : new JSONArray();
        }
    }

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long CtrlInit(boolean production) {
        return StandInCloud.init("discovery", production);
    }

    @Implementation
    protected static long CtrlDestroy(long ctrl) {
        synchronized (StandInCloud.LOCK) {
            state().logins.remove(ctrl);
        }
        StandInCloud.destroy(ctrl);
        return 0;
    }

    @Implementation
    protected static String CtrlError(long net) {
        return StandInCloud.error(net);
    }

    @Implementation
    protected static boolean CtrlModuleInfo(long net, FrontendDiscoveryCtrlModuleInfoCb cb) {
        JSONArray modules;
        synchronized (StandInCloud.LOCK) {
            modules = copy(state().modules);
        }
        for (int i = 0; i < modules.length(); i++) {
            JSONObject m = modules.optJSONObject(i);
            cb.onCtrlModuleInfo(m.optInt("type"), m.optString("name"), m.optBoolean("enabled"));
        }
        return true;
    }

    @Implementation
    protected static boolean CtrlModuleEnable(long net, int type) {
        return module(net, type, true);
    }

    @Implementation
    protected static boolean CtrlModuleDisable(long net, int type) {
        return module(net, type, false);
    }

    /** Reports each reachable device as (rid, identifier, class, module), the jni's order. */
    @Implementation
    protected static boolean CtrlSearch(long net, FrontendDiscoveryCtrlSearchCb cb) {
        List<Integer> rids;
        JSONArray devices;
        synchronized (StandInCloud.LOCK) {
            rids = reachable();
            devices = copy(state().devices);
        }
        for (int rid : rids) {
            JSONObject d = devices.optJSONObject(rid - 1);
            cb.onCtrlSearch(rid, d.optString("identifier"), d.optInt("class"), d.optInt("module"));
        }
        return true;
    }

    @Implementation
    protected static boolean CtrlLookup(long net, String identifier, FrontendDiscoveryCtrlLookupCb cb) {
        int found = 0;
        synchronized (StandInCloud.LOCK) {
            for (int rid : reachable()) {
                if (state().devices.optJSONObject(rid - 1).optString("identifier").equals(identifier)) found = rid;
            }
        }
        if (found == 0) return StandInCloud.fail(net, "Device not found");
        cb.onCtrlLookup(found);
        return true;
    }

    @Implementation
    protected static boolean CtrlCheckFunction(long net, int rid, int type) {
        synchronized (StandInCloud.LOCK) {
            JSONObject d = device(net, rid, 0, false);
            return d != null && supports(net, d, type);
        }
    }

    @Implementation
    protected static boolean CtrlLogin(long net, int rid, String username, String password) {
        synchronized (StandInCloud.LOCK) {
            JSONObject d = device(net, rid, 0, false);
            if (d == null) return false;
            if (!d.optString("user").equals(username) || !d.optString("password").equals(password)) {
                return StandInCloud.fail(net, "Invalid username or password");
            }
            Set<Integer> rids = state().logins.get(net);
            if (rids == null) state().logins.put(net, rids = new HashSet<Integer>());
            rids.add(rid);
            return true;
        }
    }

    @Implementation
    protected static boolean CtrlBrandingGet(long net, int rid, FrontendDiscoveryCtrlBrandingGetCb cb) {
        JSONObject d = get(net, rid, 0, false, null);
        if (d == null) return false;
        cb.onCtrlBrandingGet(d.optString("branding"));
        return true;
    }

    @Implementation
    protected static boolean CtrlNameGet(long net, int rid, FrontendDiscoveryCtrlNameGetCb cb) {
        JSONObject d = get(net, rid, NAMEGET, false, null);
        if (d == null) return false;
        cb.onCtrlNameGet(d.optString("name"));
        return true;
    }

    @Implementation
    protected static boolean CtrlNameSet(long net, int rid, String name) {
        return set(net, rid, NAMESET, null, "name", name);
    }

    /** Reports (port, dhcp, ip, mask, gateway, dns), the accessor's order. */
    @Implementation
    protected static boolean CtrlIpV4Get(long net, int rid, FrontendDiscoveryCtrlIpV4GetCb cb) {
        JSONObject v = get(net, rid, IPV4GET, true, "ipv4");
        if (v == null) return false;
        cb.onCtrlIpV4Get(v.optInt("port"), v.optBoolean("dhcp"), v.optString("ip"), v.optString("mask"), v.optString("gateway"), v.optString("dns"));
        return true;
    }

    @Implementation
    protected static boolean CtrlIpV4Set(long net, int rid, int port, boolean dhcp, String ip, String mask, String gateway, String dns) {
        return set(net, rid, IPV4SET, "ipv4", "port", port, "dhcp", dhcp, "ip", ip, "mask", mask, "gateway", gateway, "dns", dns);
    }

    /** Reports each network the device sees as (bssid, ssid, security), the accessor's order. */
    @Implementation
    protected static boolean CtrlWifiScan(long net, int rid, FrontendDiscoveryCtrlWifiScanCb cb) {
        JSONObject d = get(net, rid, WIFISCAN, true, null);
        if (d == null) return false;
        JSONArray scan = d.has("scan") ? d.optJSONArray("scan") : new JSONArray();
        for (int i = 0; i < scan.length(); i++) {
            JSONObject w = scan.optJSONObject(i);
            cb.onCtrlWifiScan(w.optString("bssid"), w.optString("ssid"), w.optInt("security"));
        }
        return true;
    }

    /** Reports (enabled, ssid, security, region), the jni's order. */
    @Implementation
    protected static boolean CtrlWifiGet(long net, int rid, FrontendDiscoveryCtrlWifiGetCb cb) {
        JSONObject v = get(net, rid, WIFIGET, true, "wifi");
        if (v == null) return false;
        cb.onCtrlWifiGet(v.optBoolean("enabled"), v.optString("ssid"), v.optInt("security"), v.optInt("region"));
        return true;
    }

    @Implementation
    protected static boolean CtrlWifiSet(long net, int rid, boolean enabled, String ssid, int region, int security, String key) {
        return set(net, rid, WIFISET, "wifi", "enabled", enabled, "ssid", ssid, "region", region, "security", security, "key", key);
    }

    /** Reports (enabled, admin user, endpoint user, class, license, probe URL, probe marker); the secrets stay unread. */
    @Implementation
    protected static boolean CtrlMegraCloudGet(long net, int rid, FrontendDiscoveryCtrlMegraCloudGetCb cb) {
        JSONObject v = get(net, rid, MEGRACLOUDGET, true, "cloud");
        if (v == null) return false;
        cb.onCtrlMegraCloudGet(v.optBoolean("enabled"), v.optString("adminUsername"), v.optString("endpointUsername"), v.optString("class"), v.optString("license"), v.optString("probeUrl"), v.optString("probeMarker"));
        return true;
    }

    @Implementation
    protected static boolean CtrlMegraCloudSet(long net, int rid, boolean enabled, String adminUsername, String endpointUsername, String endpointPassword, String endpointSsoSecretKey, String probeMarker) {
        return set(net, rid, MEGRACLOUDSET, "cloud", "enabled", enabled, "adminUsername", adminUsername, "endpointUsername", endpointUsername, "endpointPassword", endpointPassword, "endpointSsoSecretKey", endpointSsoSecretKey, "probeMarker", probeMarker);
    }

    /** Reports (enabled, username, domain); the password stays unread. */
    @Implementation
    protected static boolean CtrlDdnsGet(long net, int rid, FrontendDiscoveryCtrlDdnsGetCb cb) {
        JSONObject v = get(net, rid, DDNSGET, true, "ddns");
        if (v == null) return false;
        cb.onCtrlDdnsGet(v.optBoolean("enabled"), v.optString("username"), v.optString("domain"));
        return true;
    }

    @Implementation
    protected static boolean CtrlDdnsSet(long net, int rid, boolean enabled, String username, String password, String domain) {
        return set(net, rid, DDNSSET, "ddns", "enabled", enabled, "username", username, "password", password, "domain", domain);
    }

    @Implementation
    protected static boolean CtrlCustomGet(long net, int rid, FrontendDiscoveryCtrlCustomGetCb cb) {
        JSONObject d = get(net, rid, CUSTOMGET, true, null);
        if (d == null) return false;
        cb.onCtrlCustomGet(d.optString("custom"));
        return true;
    }

    @Implementation
    protected static boolean CtrlCustomSet(long net, int rid, String customData) {
        return set(net, rid, CUSTOMSET, null, "custom", customData);
    }

    @Implementation
    protected static boolean CtrlFactoryGet(long net, int rid, FrontendDiscoveryCtrlFactoryGetCb cb) {
        JSONObject v = get(net, rid, 0, true, "factory");
        if (v == null) return false;
        for (Iterator<String> keys = v.keys(); keys.hasNext(); ) {
            String key = keys.next();
            cb.onCtrlFactoryGet(key, v.optString(key));
        }
        return true;
    }

    /** Pull protocol: the callback queues (key, value) pairs on the handle; they are then written over the device's. */
    @Implementation
    protected static boolean CtrlFactorySet(long net, int rid, FrontendDiscoveryCtrlFactorySetCb cb) {
        if (get(net, rid, 0, true, null) == null) return false;
        cb.onCtrlFactorySet(net);
        List<Object> pairs = new ArrayList<Object>();
        synchronized (StandInCloud.LOCK) {
            List<Object[]> batch = StandInCloud.session(net).batch;
            for (Object[] item : batch) pairs.addAll(Arrays.asList(item));
            batch.clear();
        }
        return set(net, rid, 0, "factory", pairs.toArray());
    }

    @Implementation
    protected static boolean CtrlFactorySetOne(long context, String key, String value) {
        synchronized (StandInCloud.LOCK) {
            StandInCloud.Session s = StandInCloud.session(context);
            return s != null && s.batch.add(new Object[] {key, value});
        }
    }

    @Implementation
    protected static boolean CtrlFirmwareSystemGet(long net, int rid, FrontendDiscoveryCtrlFirmwareSystemGetCb cb) {
        JSONObject v = get(net, rid, FIRMWARESYSTEMGET, true, "firmware");
        if (v == null) return false;
        cb.onCtrlFirmwareSystemGet(v.optLong("system"));
        return true;
    }

    @Implementation
    protected static boolean CtrlFirmwareSystemSet(long net, int rid, byte[] data) {
        return install(net, rid, FIRMWARESYSTEMSET, "system");
    }

    @Implementation
    protected static boolean CtrlFirmwareUserInterfaceGet(long net, int rid, FrontendDiscoveryCtrlFirmwareUserInterfaceGetCb cb) {
        JSONObject v = get(net, rid, FIRMWAREUSERINTERFACEGET, true, "firmware");
        if (v == null) return false;
        cb.onCtrlFirmwareUserInterfaceGet(v.optLong("userInterface"));
        return true;
    }

    @Implementation
    protected static boolean CtrlFirmwareUserInterfaceSet(long net, int rid, byte[] data) {
        return install(net, rid, FIRMWAREUSERINTERFACESET, "userInterface");
    }

    /** Set calls take effect at once, so a commit has nothing left to apply. */
    @Implementation
    protected static boolean CtrlActionCommit(long net, int rid) {
        return get(net, rid, 0, true, null) != null;
    }

    /** A reboot ends every login to the device. */
    @Implementation
    protected static boolean CtrlActionReboot(long net, int rid) {
        synchronized (StandInCloud.LOCK) {
            if (device(net, rid, ACTIONREBOOT, true) == null) return false;
            for (Set<Integer> rids : state().logins.values()) rids.remove(rid);
            return true;
        }
    }

    /** Puts the settings file's values of the device back. */
    @Implementation
    protected static boolean CtrlActionReset(long net, int rid) {
        synchronized (StandInCloud.LOCK) {
            if (device(net, rid, ACTIONRESET, true) == null) return false;
            try {
                state().devices.put(rid - 1, copy(StandInCloud.settings("discovery").optJSONArray("devices").optJSONObject(rid - 1)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
    }

    /** Reports the device's address as a URL, from its current IPv4 settings. */
    @Implementation
    protected static boolean CtrlResolve(long net, int rid, FrontendDiscoveryCtrlResolveCb cb) {
        JSONObject v = get(net, rid, 0, false, "ipv4");
        if (v == null) return false;
        cb.onCtrlResolve("http://" + v.optString("ip") + ":" + v.optInt("port"));
        return true;
    }

    private static State state() {
        return StandInCloud.state(State.class, State::new);
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T json) {
        try {
            return (T) new JSONTokener(json.toString()).nextValue();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Enables or disables the module of that type, or every module for ALL. */
    private static boolean module(long net, int type, boolean enabled) {
        synchronized (StandInCloud.LOCK) {
            boolean found = false;
            for (int i = 0; i < state().modules.length(); i++) {
                JSONObject m = state().modules.optJSONObject(i);
                if (type == FrontendDiscoveryCtrlModuleType.ALL || m.optInt("type") == type) {
                    found = true;
                    try {
                        m.put("enabled", enabled);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return found || StandInCloud.fail(net, "Unknown module");
        }
    }

    /** The rids of the devices whose module is enabled. Callers hold LOCK. */
    private static List<Integer> reachable() {
        Set<Integer> enabled = new HashSet<Integer>();
        for (int i = 0; i < state().modules.length(); i++) {
            JSONObject m = state().modules.optJSONObject(i);
            if (m.optBoolean("enabled")) enabled.add(m.optInt("type"));
        }
        List<Integer> rids = new ArrayList<Integer>();
        for (int i = 0; i < state().devices.length(); i++) {
            if (enabled.contains(state().devices.optJSONObject(i).optInt("module"))) rids.add(i + 1);
        }
        return rids;
    }

    /**
     * The device rid, when it is reachable, supports the function (0: none to check) and, if login,
     * the handle is logged in to it; else null with the handle's error set. Callers hold LOCK.
     */
    private static JSONObject device(long net, int rid, int function, boolean login) {
        String error = null;
        JSONObject d = state().devices.optJSONObject(rid - 1);
        Set<Integer> rids = state().logins.get(net);
        if (!reachable().contains(rid)) error = "Unknown device";
        else if (function != 0 && !supports(net, d, function)) return null;
        else if (login && (rids == null || !rids.contains(rid))) error = "Not logged in";
        if (error == null) return d;
        StandInCloud.fail(net, error);
        return null;
    }

    private static boolean supports(long net, JSONObject d, int function) {
        JSONArray functions = d.optJSONArray("functions");
        for (int i = 0; functions != null && i < functions.length(); i++) {
            if (functions.optInt(i) == function) return true;
        }
        return StandInCloud.fail(net, "Function not supported");
    }

    /** A copy of the device's object under key (the device itself for null), or null with the error set. */
    private static JSONObject get(long net, int rid, int function, boolean login, String key) {
        synchronized (StandInCloud.LOCK) {
            JSONObject d = device(net, rid, function, login);
            if (d == null) return null;
            JSONObject v = key == null ? d : d.optJSONObject(key);
            return v != null ? copy(v) : new JSONObject();
        }
    }

    /** Writes the name/value pairs into the device's object under key (the device itself for null). */
    private static boolean set(long net, int rid, int function, String key, Object... pairs) {
        synchronized (StandInCloud.LOCK) {
            JSONObject d = device(net, rid, function, true);
            if (d == null) return false;
            try {
                JSONObject v = key == null ? d : d.optJSONObject(key);
                if (v == null) d.put(key, v = new JSONObject());
                for (int i = 0; i < pairs.length; i += 2) v.put((String) pairs[i], pairs[i + 1]);
            } catch (JSONException e) {
                return StandInCloud.fail(net, "Invalid value: " + e.getMessage());
            }
            return true;
        }
    }

    /** Installs a firmware image: the version of that part goes up by one. */
    private static boolean install(long net, int rid, int function, String part) {
        synchronized (StandInCloud.LOCK) {
            JSONObject v = get(net, rid, function, true, "firmware");
            return v != null && set(net, rid, function, "firmware", part, v.optLong(part) + 1);
        }
    }
}
