/*
 * Robolectric runs these static methods in place of the natives of FrontendGpsTracker, keeping all
 * accounts' devices in one map that StandInCloud holds under LOCK, where each device belongs to
 * the user logged in on the handle that created it. The model and APN catalogues, and each IMEI's
 * status and history, are read from the "gpstracker" settings when a device is created. Getters
 * gather their callbacks while holding LOCK and run them after releasing it. A Set call clears the
 * handle's batch, runs the listener, which is expected to call the matching SetOne with the handle
 * as context, then checks every entry and replaces the stored list.
 */
package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendGpsTracker;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlAuxApnGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlAuxModelGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlContactGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlContactSetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlDeviceCreateCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlDeviceGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlGeoFenceGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlGeoFenceSetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlHistoryGetCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlHistoryRangeCb;
import com.zentaro.megracloud.jni.FrontendGpsTrackerCtrlSettingsGetCb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zentaro.megracloud.standin.StandInCloud.LOCK;
import static com.zentaro.megracloud.standin.StandInCloud.fail;
import static com.zentaro.megracloud.standin.StandInCloud.isEmpty;

/**
 * Stand-in for the native library FrontendGpsTrackerJni: Robolectric binds these methods in place of
 * the natives of FrontendGpsTracker. State lives in StandInCloud. The tracker models and APNs, and
 * what each tracker reports (its history records and status, by IMEI), come from the "gpstracker"
 * key of the settings file. Arguments follow GpsTrackerAccessor's positional meaning.
 */
@Implements(FrontendGpsTracker.class)
public class ShadowFrontendGpsTracker {

    /** The devices of all accounts, by id. */
    static final class State {
        final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    }

    static final class Device {
        final String id, owner, imei, model, apn;
        final long created = StandInCloud.now();
        final JSONObject status;
        final List<Record> history = new ArrayList<Record>();
        String name, phone, picture = "";
        int[] settings = new int[3];
        List<Object[]> fences = new ArrayList<Object[]>(), contacts = new ArrayList<Object[]>();

        Device(String id, String owner, String imei, String model, String apn, JSONObject status) {
            this.id = id;
            this.owner = owner;
            this.imei = imei;
            this.model = model;
            this.apn = apn;
            this.status = status;
        }
    }

    /** One position record that a tracker reported. */
    static final class Record {
        final int type, latitude, longitude;
        final String address;
        final long date;

        Record(JSONObject o) {
            type = o.optInt("type");
            latitude = o.optInt("latitude");
            longitude = o.optInt("longitude");
            address = o.optString("address");
            date = o.optLong("date");
        }
    }

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long CtrlInit(boolean production) {
        return StandInCloud.init("gpstracker", production);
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
    protected static boolean CtrlLogin(long pHandle, String pUsername, String pPassword) {
        return StandInCloud.login(pHandle, pUsername, pPassword);
    }

    @Implementation
    protected static boolean CtrlPing(long pHandle) {
        return StandInCloud.user(pHandle) != null;
    }

    /** Calls back (identifier, description, country, hostname, username, password) per APN of the settings. */
    @Implementation
    protected static boolean CtrlAuxApnGet(long pHandle, FrontendGpsTrackerCtrlAuxApnGetCb listener) {
        if (StandInCloud.user(pHandle) == null) return false;
        for (JSONObject a : catalogue("apns")) {
            listener.onCtrlAuxApnGet(a.optString("identifier"), a.optString("description"), a.optString("country"),
                    a.optString("hostname"), a.optString("username"), a.optString("password"));
        }
        return true;
    }

    /** Calls back (identifier, description, limits of geofences, SOS, family and whitelist contacts) per model. */
    @Implementation
    protected static boolean CtrlAuxModelGet(long pHandle, FrontendGpsTrackerCtrlAuxModelGetCb listener) {
        if (StandInCloud.user(pHandle) == null) return false;
        for (JSONObject m : catalogue("models")) {
            listener.onCtrlAuxModelGet(m.optString("identifier"), m.optString("description"), m.optInt("limitGeoFences"),
                    m.optInt("limitSosContacts"), m.optInt("limitFamilyContacts"), m.optInt("limitWhitelistContacts"));
        }
        return true;
    }

    /** Arguments: name, IMEI, phone, model identifier, APN identifier. The device gets the history its IMEI reports. */
    @Implementation
    protected static boolean CtrlDeviceCreate(long pHandle, String pName, String pImei, String pPhone, String pIdentifierModel,
                                              String pIdentifierApn, FrontendGpsTrackerCtrlDeviceCreateCb listener) {
        String id;
        synchronized (LOCK) {
            String user = StandInCloud.user(pHandle);
            if (user == null) return false;
            if (isEmpty(pName) || isEmpty(pImei)) return fail(pHandle, "Missing name or IMEI");
            if (find("models", pIdentifierModel) == null || find("apns", pIdentifierApn) == null) return fail(pHandle, "Unknown model or APN");
            for (Device d : state().devices.values()) {
                if (d.imei.equals(pImei)) return fail(pHandle, "Device exists");
            }
            JSONObject trackers = StandInCloud.settings("gpstracker").optJSONObject("trackers");
            JSONObject status = trackers != null ? trackers.optJSONObject(pImei) : null;
            Device d = new Device(StandInCloud.newId("tracker"), user, pImei, pIdentifierModel, pIdentifierApn,
                    status != null ? status : new JSONObject());
            d.name = pName;
            d.phone = pPhone;
            for (JSONObject o : list(d.status.optJSONArray("history"))) d.history.add(new Record(o));
            d.history.sort(Comparator.comparingLong(r -> r.date));
            state().devices.put(d.id, d);
            id = d.id;
        }
        listener.onCtrlDeviceCreate(id);
        return true;
    }

    @Implementation
    protected static boolean CtrlDeviceDelete(long pHandle, String pDeviceId) {
        synchronized (LOCK) {
            if (device(pHandle, pDeviceId) == null) return false;
            state().devices.remove(pDeviceId);
            return true;
        }
    }

    /** Filters by device id and by name (null: any); the status fields come from the newest history record. */
    @Implementation
    protected static boolean CtrlDeviceGet(long pHandle, String pDeviceId, String pName,
                                           FrontendGpsTrackerCtrlDeviceGetCb listener) {
        List<Runnable> calls = new ArrayList<Runnable>();
        synchronized (LOCK) {
            String user = StandInCloud.user(pHandle);
            if (user == null) return false;
            for (Device d : state().devices.values()) {
                if (!d.owner.equals(user) || pDeviceId != null && !pDeviceId.equals(d.id) || pName != null && !pName.equals(d.name)) continue;
                Record last = d.history.isEmpty() ? null : d.history.get(d.history.size() - 1);
                String name = d.name, phone = d.phone;
                calls.add(() -> listener.onCtrlDeviceGet(d.id, name, d.imei, phone, d.status.optString("firmware"),
                        last != null ? last.latitude : 0, last != null ? last.longitude : 0, last != null ? last.address : "",
                        d.status.optInt("battery"), d.status.optInt("gps"), d.status.optInt("gsm"), d.created,
                        last != null ? last.date : 0, d.model, d.apn));
            }
        }
        calls.forEach(Runnable::run);
        return true;
    }

    /** Arguments: device id, name, phone. */
    @Implementation
    protected static boolean CtrlDeviceUpdate(long pHandle, String pDeviceId, String pName, String pPhone) {
        synchronized (LOCK) {
            Device d = device(pHandle, pDeviceId);
            if (d == null) return false;
            d.name = pName;
            d.phone = pPhone;
            return true;
        }
    }

    @Implementation
    protected static boolean CtrlContactGet(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlContactGetCb listener) {
        List<Object[]> contacts;
        synchronized (LOCK) {
            Device d = device(pHandle, pDeviceId);
            if (d == null) return false;
            contacts = d.contacts;
        }
        for (Object[] c : contacts) listener.onCtrlContactGet((Integer) c[0], (String) c[1], (String) c[2]);
        return true;
    }

    /** Pulls the list through onCtrlContactSet, which hands it to CtrlContactSetOne, then replaces the stored one. */
    @Implementation
    protected static boolean CtrlContactSet(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlContactSetCb listener) {
        return set(pHandle, pDeviceId, () -> listener.onCtrlContactSet(pHandle), false);
    }

    /** pContext is the context that onCtrlContactSet passed: the handle itself. */
    @Implementation
    protected static boolean CtrlContactSetOne(long pContext, int pContactType, String pName, String pPhoneNumber) {
        return add(pContext, new Object[] {pContactType, pName, pPhoneNumber});
    }

    /** Echoes the values of CtrlSettingsSet in the same positions. */
    @Implementation
    protected static boolean CtrlSettingsGet(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlSettingsGetCb listener) {
        int[] s;
        String picture;
        synchronized (LOCK) {
            Device d = device(pHandle, pDeviceId);
            if (d == null) return false;
            s = d.settings;
            picture = d.picture;
        }
        listener.onCtrlSettingsGet(s[0], s[1], s[2], picture);
        return true;
    }

    /** Arguments: device id, call mode, operation mode, profile colour, profile picture. */
    @Implementation
    protected static boolean CtrlSettingsSet(long pHandle, String pDeviceId, int pCallMode, int pOperationMode,
                                             int pProfileColor, String pProfilePicture) {
        synchronized (LOCK) {
            Device d = device(pHandle, pDeviceId);
            if (d == null) return false;
            d.settings = new int[] {pCallMode, pOperationMode, pProfileColor};
            d.picture = pProfilePicture;
            return true;
        }
    }

    @Implementation
    protected static boolean CtrlGeoFenceGet(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlGeoFenceGetCb listener) {
        List<Object[]> fences;
        synchronized (LOCK) {
            Device d = device(pHandle, pDeviceId);
            if (d == null) return false;
            fences = d.fences;
        }
        for (Object[] f : fences) {
            listener.onCtrlGeoFenceGet((Integer) f[0], (String) f[1], (Integer) f[2], (Integer) f[3], (Integer) f[4], (Boolean) f[5]);
        }
        return true;
    }

    /** Pulls the list through onCtrlGeoFenceSet, which hands it to CtrlGeoFenceSetOne, then replaces the stored one. */
    @Implementation
    protected static boolean CtrlGeoFenceSet(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlGeoFenceSetCb listener) {
        return set(pHandle, pDeviceId, () -> listener.onCtrlGeoFenceSet(pHandle), true);
    }

    /** Arguments: context, type, name, latitude, longitude, radius, SMS alarm. */
    @Implementation
    protected static boolean CtrlGeoFenceSetOne(long pContext, int pGeoFenceType, String pName, int pLatitude, int pLongitude,
                                                int pRadius, boolean pSmsAlarm) {
        return add(pContext, new Object[] {pGeoFenceType, pName, pLatitude, pLongitude, pRadius, pSmsAlarm});
    }

    /** Records of the given type (null: any) dated from..to (null: open), oldest first. */
    @Implementation
    protected static boolean CtrlHistoryGet(long pHandle, String pDeviceId, Integer pHistoryType, Long pTimestampFrom,
                                            Long pTimestampTo, FrontendGpsTrackerCtrlHistoryGetCb listener) {
        List<Record> records = new ArrayList<Record>();
        synchronized (LOCK) {
            Device d = device(pHandle, pDeviceId);
            if (d == null) return false;
            for (Record r : d.history) {
                if ((pHistoryType == null || r.type == pHistoryType.intValue()) && (pTimestampFrom == null || r.date >= pTimestampFrom.longValue())
                        && (pTimestampTo == null || r.date <= pTimestampTo.longValue())) records.add(r);
            }
        }
        for (Record r : records) listener.onCtrlHistoryGet(r.type, r.latitude, r.longitude, r.address, r.date);
        return true;
    }

    @Implementation
    protected static boolean CtrlHistoryDelete(long pHandle, String pDeviceId, long pTimestampFrom, long pTimestampTo) {
        synchronized (LOCK) {
            Device d = device(pHandle, pDeviceId);
            if (d == null) return false;
            d.history.removeIf(r -> r.date >= pTimestampFrom && r.date <= pTimestampTo);
            return true;
        }
    }

    /** Reports the oldest and newest record dates; no call back when there is no history. */
    @Implementation
    protected static boolean CtrlHistoryRange(long pHandle, String pDeviceId, FrontendGpsTrackerCtrlHistoryRangeCb listener) {
        long from, to;
        synchronized (LOCK) {
            Device d = device(pHandle, pDeviceId);
            if (d == null) return false;
            if (d.history.isEmpty()) return true;
            from = d.history.get(0).date;
            to = d.history.get(d.history.size() - 1).date;
        }
        listener.onCtrlHistoryRange(from, to);
        return true;
    }

    /** Callers hold LOCK. */
    private static State state() {
        return StandInCloud.state(State.class, State::new);
    }

    /** The logged-in user's device; null, with the error set, when there is none. Callers hold LOCK. */
    private static Device device(long handle, String id) {
        String user = StandInCloud.user(handle);
        if (user == null) return null;
        Device d = state().devices.get(id);
        if (d != null && d.owner.equals(user)) return d;
        fail(handle, "Device not found");
        return null;
    }

    /** The Set pull protocol: clears the batch, lets the listener fill it, checks it and stores it. */
    private static boolean set(long handle, String id, Runnable pull, boolean fences) {
        synchronized (LOCK) {
            if (device(handle, id) == null) return false;
            StandInCloud.session(handle).batch.clear();
        }
        pull.run();
        synchronized (LOCK) {
            Device d = device(handle, id);
            if (d == null) return false;
            List<Object[]> batch = new ArrayList<Object[]>(StandInCloud.session(handle).batch);
            for (Object[] e : batch) {
                if ((Integer) e[0] < 1 || (Integer) e[0] > 3 || isEmpty((String) e[1])) {
                    return fail(handle, fences ? "Invalid geofence" : "Invalid contact");
                }
            }
            if (fences) d.fences = batch; else d.contacts = batch;
            return true;
        }
    }

    private static boolean add(long context, Object[] entry) {
        StandInCloud.Session s = StandInCloud.session(context);
        if (s == null) return false;
        synchronized (LOCK) {
            s.batch.add(entry);
        }
        return true;
    }

    private static List<JSONObject> catalogue(String key) {
        return list(StandInCloud.settings("gpstracker").optJSONArray(key));
    }

    private static JSONObject find(String key, String identifier) {
        for (JSONObject o : catalogue(key)) {
            if (o.optString("identifier").equals(identifier)) return o;
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) l.add(array.optJSONObject(i));
        return l;
    }
}
