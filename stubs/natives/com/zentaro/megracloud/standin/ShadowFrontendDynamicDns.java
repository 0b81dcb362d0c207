package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendDynamicDns;
import com.zentaro.megracloud.jni.FrontendDynamicDnsCtrlDomainGetCb;
import com.zentaro.megracloud.jni.FrontendDynamicDnsCtrlParentGetCb;
import com.zentaro.megracloud.jni.FrontendDynamicDnsUpdLookupCb;

import org.json.JSONArray;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zentaro.megracloud.standin.StandInCloud.LOCK;
import static com.zentaro.megracloud.standin.StandInCloud.fail;

/**
 * Stand-in for the native library FrontendDynamicDnsJni: Robolectric binds these methods in place of
 * the natives of FrontendDynamicDns. State lives in StandInCloud: the domains of all accounts. The
 * parent domains and this machine's address, which a created or updated domain points at, come from
 * the "dynamicdns" key of the settings file. Ctrl and Upd handles are both StandInCloud handles; an
 * error is read once, as DynamicDnsAccessor reads it after each failure. Arguments follow
 * DynamicDnsAccessor's positional meaning.
 */
@Implements(FrontendDynamicDns.class)
public class ShadowFrontendDynamicDns {

    /** The domains of all accounts, by name. */
    static final class State {
        final Map<String, Domain> domains = new LinkedHashMap<String, Domain>();
    }

    static final class Domain {
        final String owner, updateKey;
        final long created = StandInCloud.now();
        long lastUpdate = created;
        String address = address();

        Domain(String owner, String updateKey) {
            this.owner = owner;
            this.updateKey = updateKey;
        }
    }

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long CtrlInit(boolean production) {
        return StandInCloud.init("dynamicdns", production);
    }

    @Implementation
    protected static long CtrlDestroy(long ctrl) {
        StandInCloud.destroy(ctrl);
        return 0;
    }

    /** The handle's last error, which the read clears. */
    @Implementation
    protected static String CtrlError(long ctrl) {
        synchronized (LOCK) {
            StandInCloud.Session s = StandInCloud.session(ctrl);
            String error = s != null ? s.error : null;
            if (s != null) s.error = null;
            return error;
        }
    }

    /** Arguments: username, password. */
    @Implementation
    protected static boolean CtrlLogin(long ctrl, String username, String password) {
        return StandInCloud.login(ctrl, username, password);
    }

    @Implementation
    protected static boolean CtrlPing(long ctrl) {
        return StandInCloud.user(ctrl) != null;
    }

    /** Calls back each parent domain of the settings. */
    @Implementation
    protected static boolean CtrlParentGet(long ctrl, FrontendDynamicDnsCtrlParentGetCb cb) {
        for (String parent : parents()) cb.onCtrlParentGet(parent);
        return true;
    }

    /** Arguments: the full domain name, under one of the parents; its update key. */
    @Implementation
    protected static boolean CtrlDomainCreate(long ctrl, String name, String updateKey) {
        synchronized (LOCK) {
            String user = StandInCloud.user(ctrl);
            if (user == null) return false;
            boolean underParent = false;
            for (String parent : parents()) {
                underParent |= name.endsWith("." + parent) && name.length() > parent.length() + 1;
            }
            if (!underParent) return fail(ctrl, "Invalid parent");
            if (state().domains.containsKey(name)) return fail(ctrl, "Domain exists");
            state().domains.put(name, new Domain(user, updateKey));
            return true;
        }
    }

    /** Calls back (name, created, last update) for each domain of the account. */
    @Implementation
    protected static boolean CtrlDomainGet(long ctrl, FrontendDynamicDnsCtrlDomainGetCb cb) {
        List<Runnable> calls = new ArrayList<Runnable>();
        synchronized (LOCK) {
            String user = StandInCloud.user(ctrl);
            if (user == null) return false;
            for (Map.Entry<String, Domain> e : state().domains.entrySet()) {
                Domain d = e.getValue();
                long lastUpdate = d.lastUpdate;
                if (d.owner.equals(user)) calls.add(() -> cb.onCtrlDomainGet(e.getKey(), d.created, lastUpdate));
            }
        }
        calls.forEach(Runnable::run);
        return true;
    }

    @Implementation
    protected static long UpdInit(boolean production) {
        return CtrlInit(production);
    }

    @Implementation
    protected static long UpdDestroy(long upd) {
        return CtrlDestroy(upd);
    }

    @Implementation
    protected static String UpdError(long upd) {
        return CtrlError(upd);
    }

    /** Calls back the address that the domain points at. */
    @Implementation
    protected static boolean UpdLookup(long upd, String domain, FrontendDynamicDnsUpdLookupCb cb) {
        String address;
        synchronized (LOCK) {
            Domain d = state().domains.get(domain);
            if (d == null) return fail(upd, "Domain not found");
            address = d.address;
        }
        cb.onUpdLookup(address);
        return true;
    }

    /** Calls back this machine's address. */
    @Implementation
    protected static boolean UpdAddress(long upd, FrontendDynamicDnsUpdLookupCb cb) {
        cb.onUpdLookup(address());
        return true;
    }

    /** Points the domain at this machine's address; the password is the domain's update key. */
    @Implementation
    protected static boolean UpdOnce(long upd, String domain, String username, String password, String provider, int option) {
        synchronized (LOCK) {
            Domain d = state().domains.get(domain);
            if (d == null) return fail(upd, "Domain not found");
            if (!d.updateKey.equals(password)) return fail(upd, "Invalid update key");
            d.address = address();
            d.lastUpdate = StandInCloud.now();
            return true;
        }
    }

    /** Callers hold LOCK. */
    private static State state() {
        return StandInCloud.state(State.class, State::new);
    }

    private static List<String> parents() {
        List<String> parents = new ArrayList<String>();
        JSONArray a = StandInCloud.settings("dynamicdns").optJSONArray("parents");
        for (int i = 0; a != null && i < a.length(); i++) parents.add(a.optString(i));
        return parents;
    }

    private static String address() {
        return StandInCloud.settings("dynamicdns").optString("address", null);
    }
}
