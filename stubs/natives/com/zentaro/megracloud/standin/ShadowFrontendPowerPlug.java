/*
 * Serves the FrontendPowerPlug native calls from in-memory per-user State, finding the caller
 * through the StandInCloud handle and rejecting devices or units that another user owns. Read
 * calls gather rows while holding StandInCloud.LOCK and invoke the callback only after releasing
 * it. Set calls run in three steps. First they check the unit. Then they call back once with the
 * handle, so the callback can feed items through the matching SetOne into the session batch.
 * Finally they check the unit again and replace its schedules or assignments. An assignment batch
 * that names any unknown unit is dropped whole, before anything is unassigned. Group counts and
 * consumption are worked out from the member sockets on each read.
 */
package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendPowerPlug;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlAuxModelGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlAuxTimeZoneGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlDeviceCreateCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlDeviceGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupAssignmentGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupAssignmentSetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupCreateCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupScheduleGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupScheduleSetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlGroupSettingsGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketAssignmentGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketAssignmentSetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketScheduleGetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketScheduleSetCb;
import com.zentaro.megracloud.jni.FrontendPowerPlugCtrlSocketSettingsGetCb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the native library FrontendPowerPlugJni: Robolectric binds these methods in place of
 * the natives of FrontendPowerPlug. It stands in for the cloud server that commands the plugs, and
 * for the plugs, which obey at once. Accounts live in StandInCloud; each user's devices, sockets,
 * groups and their assignments in State. The plug models (with socket count, firmware and the load
 * in watts that a socket reports while on) and the time zones are the "powerplug" key of the
 * settings file.
 */
@Implements(FrontendPowerPlug.class)
public class ShadowFrontendPowerPlug {

    static final class Device {
        String owner, handle, mac, model, firmware, secretKey;
        int latitude, longitude;
        long created, lastContact;
    }

    /** A socket (of a device) or a group (device null). */
    static final class Unit {
        String owner, device, subAddress, name, timeZone, picture;
        boolean requested, status;
        int load;
        List<Object[]> schedules = new ArrayList<Object[]>();
    }

    static final class State {
        final Map<String, Device> devices = new LinkedHashMap<String, Device>();
        final Map<String, Unit> sockets = new LinkedHashMap<String, Unit>();
        final Map<String, Unit> groups = new LinkedHashMap<String, Unit>();
        /** The one relation between sockets and groups: [socket, group] pairs. */
        final Set<List<String>> assignments = new LinkedHashSet<List<String>>();
    }

    private static State state() {
        return StandInCloud.state(State.class, State::new);
    }

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long CtrlInit(boolean production) {
        return StandInCloud.init("powerplug", production);
    }

    @Implementation
    protected static void CtrlDestroy(long h) {
        StandInCloud.destroy(h);
    }

    @Implementation
    protected static String CtrlError(long h) {
        return StandInCloud.error(h);
    }

    @Implementation
    protected static boolean CtrlLogin(long h, String username, String password) {
        return StandInCloud.login(h, username, password);
    }

    @Implementation
    protected static boolean CtrlPing(long h) {
        return StandInCloud.session(h) != null;
    }

    @Implementation
    protected static boolean CtrlAuxModelGet(long h, FrontendPowerPlugCtrlAuxModelGetCb cb) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (JSONObject m : StandInCloud.entries("powerplug", "models")) {
            rows.add(new Object[] {m.optString("identifier"), m.optString("description"), m.optInt("sockets")});
        }
        StandInCloud.callBack(FrontendPowerPlugCtrlAuxModelGetCb.class, cb, rows);
        return true;
    }

    @Implementation
    protected static boolean CtrlAuxTimeZoneGet(long h, FrontendPowerPlugCtrlAuxTimeZoneGetCb cb) {
        List<Object[]> rows = new ArrayList<Object[]>();
        JSONArray zones = StandInCloud.settings("powerplug").optJSONArray("timeZones");
        for (int i = 0; zones != null && i < zones.length(); i++) rows.add(new Object[] {zones.optString(i)});
        StandInCloud.callBack(FrontendPowerPlugCtrlAuxTimeZoneGetCb.class, cb, rows);
        return true;
    }

    /** Creates the device with one socket per socket of the model. */
    @Implementation
    protected static boolean CtrlDeviceCreate(long h, String name, String mac, String identifierModel, FrontendPowerPlugCtrlDeviceCreateCb cb) {
        Device d = new Device();
        List<String> subs = new ArrayList<String>();
        synchronized (StandInCloud.LOCK) {
            d.owner = StandInCloud.user(h);
            if (d.owner == null) return false;
            JSONObject model = null;
            for (JSONObject m : StandInCloud.entries("powerplug", "models")) {
                if (m.optString("identifier").equals(identifierModel)) model = m;
            }
            if (model == null) return StandInCloud.fail(h, "Unknown model");
            d.handle = StandInCloud.newId("pp");
            d.mac = mac;
            d.model = identifierModel;
            d.firmware = model.optString("firmware");
            d.secretKey = UUID.randomUUID().toString();
            d.created = d.lastContact = StandInCloud.now();
            state().devices.put(d.handle, d);
            int count = model.optInt("sockets");
            for (int i = 1; i <= count; i++) {
                Unit s = new Unit();
                s.owner = d.owner;
                s.device = d.handle;
                s.subAddress = d.handle + "." + i;
                s.name = count > 1 ? name + " " + i : name;
                s.load = model.optInt("load");
                state().sockets.put(s.subAddress, s);
                subs.add(s.subAddress);
            }
        }
        StandInCloud.callBack(FrontendPowerPlugCtrlDeviceCreateCb.class, cb, Collections.singletonList(new Object[] {d.handle, d.secretKey, String.join(",", subs)}));
        return true;
    }

    /** Deletes the device with its sockets and their assignments. */
    @Implementation
    protected static boolean CtrlDeviceDelete(long h, String handle) {
        synchronized (StandInCloud.LOCK) {
            if (device(h, handle) == null) return false;
            state().devices.remove(handle);
            for (Unit s : new ArrayList<Unit>(state().sockets.values())) {
                if (s.device.equals(handle)) remove(false, s.subAddress);
            }
            return true;
        }
    }

    @Implementation
    protected static boolean CtrlDeviceGet(long h, String handle, FrontendPowerPlugCtrlDeviceGetCb cb) {
        List<Object[]> rows = new ArrayList<Object[]>();
        synchronized (StandInCloud.LOCK) {
            String user = StandInCloud.user(h);
            if (user == null) return false;
            for (Device d : state().devices.values()) {
                if (d.owner.equals(user) && StandInCloud.matches(handle, d.handle)) {
                    rows.add(new Object[] {d.handle, d.mac, d.firmware, d.latitude, d.longitude, d.created, d.lastContact, d.model});
                }
            }
        }
        StandInCloud.callBack(FrontendPowerPlugCtrlDeviceGetCb.class, cb, rows);
        return true;
    }

    @Implementation
    protected static boolean CtrlDeviceUpdate(long h, String handle, int latitude, int longitude) {
        synchronized (StandInCloud.LOCK) {
            Device d = device(h, handle);
            if (d == null) return false;
            d.latitude = latitude;
            d.longitude = longitude;
            return true;
        }
    }

    @Implementation
    protected static boolean CtrlSocketGet(long h, String subAddress, String name, FrontendPowerPlugCtrlSocketGetCb cb) {
        List<Object[]> rows = new ArrayList<Object[]>();
        synchronized (StandInCloud.LOCK) {
            String user = StandInCloud.user(h);
            if (user == null) return false;
            for (Unit s : state().sockets.values()) {
                if (s.owner.equals(user) && StandInCloud.matches(subAddress, s.subAddress) && StandInCloud.matches(name, s.name)) {
                    rows.add(new Object[] {s.device, s.subAddress, s.name, s.requested, s.status, consumption(s)});
                }
            }
        }
        StandInCloud.callBack(FrontendPowerPlugCtrlSocketGetCb.class, cb, rows);
        return true;
    }

    @Implementation
    protected static boolean CtrlSocketUpdate(long h, String subAddress, String name) {
        return rename(h, false, subAddress, name);
    }

    @Implementation
    protected static boolean CtrlGroupGet(long h, String subAddress, String name, FrontendPowerPlugCtrlGroupGetCb cb) {
        List<Object[]> rows = new ArrayList<Object[]>();
        synchronized (StandInCloud.LOCK) {
            String user = StandInCloud.user(h);
            if (user == null) return false;
            for (Unit g : state().groups.values()) {
                if (!g.owner.equals(user) || !StandInCloud.matches(subAddress, g.subAddress) || !StandInCloud.matches(name, g.name)) continue;
                int requestedOn = 0, requestedOff = 0, statusOn = 0, statusOff = 0, consumption = 0;
                for (Unit s : members(g.subAddress)) {
                    if (s.requested) requestedOn++; else requestedOff++;
                    if (s.status) statusOn++; else statusOff++;
                    consumption += consumption(s);
                }
                rows.add(new Object[] {g.subAddress, g.name, requestedOn, requestedOff, statusOn, statusOff, consumption});
            }
        }
        StandInCloud.callBack(FrontendPowerPlugCtrlGroupGetCb.class, cb, rows);
        return true;
    }

    @Implementation
    protected static boolean CtrlGroupCreate(long h, String name, FrontendPowerPlugCtrlGroupCreateCb cb) {
        Unit g = new Unit();
        synchronized (StandInCloud.LOCK) {
            g.owner = StandInCloud.user(h);
            if (g.owner == null) return false;
            g.subAddress = StandInCloud.newId("grp");
            g.name = name;
            state().groups.put(g.subAddress, g);
        }
        StandInCloud.callBack(FrontendPowerPlugCtrlGroupCreateCb.class, cb, Collections.singletonList(new Object[] {g.subAddress}));
        return true;
    }

    /** Deletes the group and its assignments. */
    @Implementation
    protected static boolean CtrlGroupDelete(long h, String subAddress) {
        synchronized (StandInCloud.LOCK) {
            if (unit(h, true, subAddress) == null) return false;
            remove(true, subAddress);
            return true;
        }
    }

    @Implementation
    protected static boolean CtrlGroupUpdate(long h, String subAddress, String name) {
        return rename(h, true, subAddress, name);
    }

    @Implementation
    protected static boolean CtrlSocketAssignmentGet(long h, String subAddress, FrontendPowerPlugCtrlSocketAssignmentGetCb cb) {
        return assignmentGet(h, false, subAddress, FrontendPowerPlugCtrlSocketAssignmentGetCb.class, cb);
    }

    @Implementation
    protected static boolean CtrlSocketAssignmentSet(long h, String subAddress, FrontendPowerPlugCtrlSocketAssignmentSetCb cb) {
        return assignmentSet(h, false, subAddress, FrontendPowerPlugCtrlSocketAssignmentSetCb.class, cb);
    }

    @Implementation
    protected static void CtrlSocketAssignmentSetOne(long h, String groupSubAddress) {
        queue(h, groupSubAddress);
    }

    @Implementation
    protected static boolean CtrlGroupAssignmentGet(long h, String subAddress, FrontendPowerPlugCtrlGroupAssignmentGetCb cb) {
        return assignmentGet(h, true, subAddress, FrontendPowerPlugCtrlGroupAssignmentGetCb.class, cb);
    }

    @Implementation
    protected static boolean CtrlGroupAssignmentSet(long h, String subAddress, FrontendPowerPlugCtrlGroupAssignmentSetCb cb) {
        return assignmentSet(h, true, subAddress, FrontendPowerPlugCtrlGroupAssignmentSetCb.class, cb);
    }

    @Implementation
    protected static void CtrlGroupAssignmentSetOne(long h, String socketSubAddress) {
        queue(h, socketSubAddress);
    }

    @Implementation
    protected static boolean CtrlSocketSettingsGet(long h, String subAddress, FrontendPowerPlugCtrlSocketSettingsGetCb cb) {
        return settingsGet(h, false, subAddress, FrontendPowerPlugCtrlSocketSettingsGetCb.class, cb);
    }

    @Implementation
    protected static boolean CtrlSocketSettingsSet(long h, String subAddress, String timeZone, String picture) {
        return settingsSet(h, false, subAddress, timeZone, picture);
    }

    @Implementation
    protected static boolean CtrlGroupSettingsGet(long h, String subAddress, FrontendPowerPlugCtrlGroupSettingsGetCb cb) {
        return settingsGet(h, true, subAddress, FrontendPowerPlugCtrlGroupSettingsGetCb.class, cb);
    }

    @Implementation
    protected static boolean CtrlGroupSettingsSet(long h, String subAddress, String timeZone, String picture) {
        return settingsSet(h, true, subAddress, timeZone, picture);
    }

    @Implementation
    protected static boolean CtrlSocketControl(long h, String subAddress, boolean on) {
        return control(h, false, subAddress, on);
    }

    /** Switches every socket assigned to the group. */
    @Implementation
    protected static boolean CtrlGroupControl(long h, String subAddress, boolean on) {
        return control(h, true, subAddress, on);
    }

    @Implementation
    protected static boolean CtrlSocketScheduleGet(long h, String subAddress, FrontendPowerPlugCtrlSocketScheduleGetCb cb) {
        return scheduleGet(h, false, subAddress, FrontendPowerPlugCtrlSocketScheduleGetCb.class, cb);
    }

    @Implementation
    protected static boolean CtrlSocketScheduleSet(long h, String subAddress, FrontendPowerPlugCtrlSocketScheduleSetCb cb) {
        return scheduleSet(h, false, subAddress, FrontendPowerPlugCtrlSocketScheduleSetCb.class, cb);
    }

    @Implementation
    protected static void CtrlSocketScheduleSetOne(long h, String name, int days, int time, int action, int type, long dateFrom, long dateTo) {
        queue(h, name, days, time, action, type, dateFrom, dateTo);
    }

    @Implementation
    protected static boolean CtrlGroupScheduleGet(long h, String subAddress, FrontendPowerPlugCtrlGroupScheduleGetCb cb) {
        return scheduleGet(h, true, subAddress, FrontendPowerPlugCtrlGroupScheduleGetCb.class, cb);
    }

    @Implementation
    protected static boolean CtrlGroupScheduleSet(long h, String subAddress, FrontendPowerPlugCtrlGroupScheduleSetCb cb) {
        return scheduleSet(h, true, subAddress, FrontendPowerPlugCtrlGroupScheduleSetCb.class, cb);
    }

    @Implementation
    protected static void CtrlGroupScheduleSetOne(long h, String name, int days, int time, int action, int type, long dateFrom, long dateTo) {
        queue(h, name, days, time, action, type, dateFrom, dateTo);
    }

    // Shared by the socket and the group calls; callers of the helpers below that take no cb hold LOCK.

    private static Device device(long h, String handle) {
        String user = StandInCloud.user(h);
        if (user == null) return null;
        Device d = state().devices.get(handle);
        if (d != null && d.owner.equals(user)) return d;
        StandInCloud.fail(h, "Unknown device");
        return null;
    }

    /** The user's socket or group; null, with the error set, when there is none. */
    private static Unit unit(long h, boolean group, String subAddress) {
        String user = StandInCloud.user(h);
        if (user == null) return null;
        Unit u = (group ? state().groups : state().sockets).get(subAddress);
        if (u != null && u.owner.equals(user)) return u;
        StandInCloud.fail(h, group ? "Unknown group" : "Unknown socket");
        return null;
    }

    private static void remove(boolean group, String subAddress) {
        (group ? state().groups : state().sockets).remove(subAddress);
        unassign(group, subAddress);
    }

    private static void unassign(boolean group, String subAddress) {
        state().assignments.removeIf(a -> a.get(group ? 1 : 0).equals(subAddress));
    }

    /** The sockets assigned to the group. */
    private static List<Unit> members(String group) {
        List<Unit> list = new ArrayList<Unit>();
        for (List<String> a : state().assignments) {
            if (a.get(1).equals(group)) list.add(state().sockets.get(a.get(0)));
        }
        return list;
    }

    private static int consumption(Unit socket) {
        return socket.status ? socket.load : 0;
    }

    private static boolean rename(long h, boolean group, String subAddress, String name) {
        synchronized (StandInCloud.LOCK) {
            Unit u = unit(h, group, subAddress);
            if (u == null) return false;
            u.name = name;
            return true;
        }
    }

    private static boolean settingsSet(long h, boolean group, String subAddress, String timeZone, String picture) {
        synchronized (StandInCloud.LOCK) {
            Unit u = unit(h, group, subAddress);
            if (u == null) return false;
            u.timeZone = timeZone;
            u.picture = picture;
            return true;
        }
    }

    private static boolean settingsGet(long h, boolean group, String subAddress, Class<?> type, Object cb) {
        Object[] row;
        synchronized (StandInCloud.LOCK) {
            Unit u = unit(h, group, subAddress);
            if (u == null) return false;
            row = new Object[] {u.timeZone, u.picture};
        }
        StandInCloud.callBack(type, cb, Collections.singletonList(row));
        return true;
    }

    /** The plug obeys at once: requested and status power both follow. */
    private static boolean control(long h, boolean group, String subAddress, boolean on) {
        synchronized (StandInCloud.LOCK) {
            Unit u = unit(h, group, subAddress);
            if (u == null) return false;
            for (Unit s : group ? members(subAddress) : Collections.singletonList(u)) {
                s.requested = s.status = on;
                state().devices.get(s.device).lastContact = StandInCloud.now();
            }
            return true;
        }
    }

    private static boolean scheduleGet(long h, boolean group, String subAddress, Class<?> type, Object cb) {
        List<Object[]> rows;
        synchronized (StandInCloud.LOCK) {
            Unit u = unit(h, group, subAddress);
            if (u == null) return false;
            rows = new ArrayList<Object[]>(u.schedules);
        }
        StandInCloud.callBack(type, cb, rows);
        return true;
    }

    /** Replaces the schedules with the items that the accessor queues through SetOne. */
    private static boolean scheduleSet(long h, boolean group, String subAddress, Class<?> type, Object cb) {
        synchronized (StandInCloud.LOCK) {
            if (unit(h, group, subAddress) == null) return false;
        }
        List<Object[]> items = pull(h, type, cb);
        synchronized (StandInCloud.LOCK) {
            Unit u = unit(h, group, subAddress);
            if (u == null) return false;
            u.schedules = items;
            return true;
        }
    }

    private static boolean assignmentGet(long h, boolean group, String subAddress, Class<?> type, Object cb) {
        List<Object[]> rows = new ArrayList<Object[]>();
        synchronized (StandInCloud.LOCK) {
            if (unit(h, group, subAddress) == null) return false;
            for (List<String> a : state().assignments) {
                if (a.get(group ? 1 : 0).equals(subAddress)) rows.add(new Object[] {a.get(group ? 0 : 1)});
            }
        }
        StandInCloud.callBack(type, cb, rows);
        return true;
    }

    /** Replaces the socket's groups, or the group's sockets, with the items queued through SetOne. */
    private static boolean assignmentSet(long h, boolean group, String subAddress, Class<?> type, Object cb) {
        synchronized (StandInCloud.LOCK) {
            if (unit(h, group, subAddress) == null) return false;
        }
        List<Object[]> items = pull(h, type, cb);
        synchronized (StandInCloud.LOCK) {
            if (unit(h, group, subAddress) == null) return false;
            for (Object[] i : items) {
                if (unit(h, !group, (String) i[0]) == null) return false;
            }
            unassign(group, subAddress);
            for (Object[] i : items) {
                state().assignments.add(group ? Arrays.asList((String) i[0], subAddress) : Arrays.asList(subAddress, (String) i[0]));
            }
            return true;
        }
    }

    /** The Set pull protocol: calls back once with the handle as batch context, then takes the batch that SetOne filled. */
    private static List<Object[]> pull(long h, Class<?> type, Object cb) {
        StandInCloud.callBack(type, cb, Collections.singletonList(new Object[] {h}));
        synchronized (StandInCloud.LOCK) {
            StandInCloud.Session s = StandInCloud.session(h);
            List<Object[]> items = new ArrayList<Object[]>(s.batch);
            s.batch.clear();
            return items;
        }
    }

    /** SetOne: appends an item to the batch of the handle; an unknown handle is ignored. */
    private static void queue(long h, Object... item) {
        synchronized (StandInCloud.LOCK) {
            StandInCloud.Session s = StandInCloud.session(h);
            if (s != null) s.batch.add(item);
        }
    }
}
