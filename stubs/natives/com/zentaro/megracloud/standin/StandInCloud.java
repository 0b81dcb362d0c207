package com.zentaro.megracloud.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in for the vendor's cloud server and for the devices on the local network, which the
 * native libraries behind com.zentaro.megracloud.jni talk to. It is the one in-memory store that
 * all Frontend* stand-ins share for the life of the process: the accounts, each frontend's own
 * state, and the native handles with their logged-in user and last error. Its outside input (the
 * catalogues a server would hold and the devices on the network) comes from one settings file,
 * stubs/standin-settings.json, or from the file that the system property "standin.settings" names.
 *
 * Every access to the store holds LOCK; no stand-in holds it while it calls back into Java.
 */
public final class StandInCloud {

    public static final Object LOCK = new Object();

    /** A registered account. */
    public static final class User {
        public String brand;
        public String username;
        public String password;
        public String mail;
        public String language;
        public boolean newsletter;
    }

    /** One native handle: its frontend, the user logged in through it, the last error, the batch of the Set protocol. */
    public static final class Session {
        public final String frontend;
        public final boolean production;
        public String user;
        public String error;
        public final List<Object[]> batch = new ArrayList<Object[]>();

        Session(String frontend, boolean production) {
            this.frontend = frontend;
            this.production = production;
        }
    }

    private static final Map<Long, Session> sessions = new HashMap<Long, Session>();
    private static final Map<String, User> users = new LinkedHashMap<String, User>();
    private static final Map<Object, Object> states = new HashMap<Object, Object>();
    private static long nextHandle = 1;
    private static long nextId = 1;
    private static JSONObject settings;

    private StandInCloud() {
    }

    /** The settings file, read on first use. */
    public static JSONObject settings() {
        synchronized (LOCK) {
            if (settings == null) {
                String path = System.getProperty("standin.settings");
                try (InputStream in = path != null ? new FileInputStream(path)
                        : StandInCloud.class.getResourceAsStream("/standin-settings.json")) {
                    settings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new IllegalStateException("stand-in settings unreadable: " + e, e);
                }
            }
            return settings;
        }
    }

    /** The part of the settings file under key, an empty object when it has none. */
    public static JSONObject settings(String key) {
        JSONObject part = settings().optJSONObject(key);
        return part != null ? part : new JSONObject();
    }

    /** The objects of the list under name in the part of the settings file under key. */
    public static List<JSONObject> entries(String key, String name) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray a = settings(key).optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optJSONObject(i));
        return list;
    }

    /** A frontend's own state, created on first use and kept until reset. Callers hold LOCK. */
    @SuppressWarnings("unchecked")
    public static <T> T state(Class<T> key, Supplier<T> create) {
        Object s = states.get(key);
        if (s == null) {
            s = create.get();
            states.put(key, s);
        }
        return (T) s;
    }

    /** Forgets every account, handle and frontend state, and rereads the settings file. */
    public static void reset() {
        synchronized (LOCK) {
            sessions.clear();
            users.clear();
            states.clear();
            settings = null;
        }
    }

    /** A new handle, never 0. */
    public static long init(String frontend, boolean production) {
        synchronized (LOCK) {
            long h = nextHandle++;
            sessions.put(h, new Session(frontend, production));
            return h;
        }
    }

    public static void destroy(long handle) {
        synchronized (LOCK) {
            sessions.remove(handle);
        }
    }

    /** The handle's session, null for an unknown handle. */
    public static Session session(long handle) {
        synchronized (LOCK) {
            return sessions.get(handle);
        }
    }

    /** The message of the last failed call on the handle, null for an unknown handle. */
    public static String error(long handle) {
        Session s = session(handle);
        return s != null ? s.error : null;
    }

    /** Records message as the handle's last error and returns false, the natives' failure result. */
    public static boolean fail(long handle, String message) {
        Session s = session(handle);
        if (s != null) {
            s.error = message;
        }
        return false;
    }

    /**
     * Calls the one method of the callback interface type on cb once per row of arguments, as
     * native code calls a callback by name. Callers hold no lock; an exception in the callback
     * propagates.
     */
    public static void callBack(Class<?> type, Object cb, List<Object[]> rows) {
        Method m = type.getMethods()[0];
        for (Object[] row : rows) {
            try {
                m.invoke(cb, row);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The current time in epoch seconds, the unit of the natives' dates. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A new identifier, unique in the process, such as "socket-12". */
    public static String newId(String prefix) {
        synchronized (LOCK) {
            return prefix + "-" + nextId++;
        }
    }

    /** A new numeric identifier, unique in the process. */
    public static int newNumber() {
        synchronized (LOCK) {
            return (int) nextId++;
        }
    }

    /** Registers an account; the error text, or null when it was created. */
    public static String register(User user) {
        if (isEmpty(user.username)) return "Missing field: username";
        if (isEmpty(user.password)) return "Missing field: password";
        if (isEmpty(user.mail)) return "Missing field: mail";
        if (isEmpty(user.language)) return "Missing field: language";
        synchronized (LOCK) {
            if (users.containsKey(user.username)) return "User already exists";
            users.put(user.username, user);
            return null;
        }
    }

    /** Logs the handle in with an account of the store; false with the error set when it can't. */
    public static boolean login(long handle, String username, String password) {
        synchronized (LOCK) {
            Session s = sessions.get(handle);
            if (s == null) return false;
            if (isEmpty(username) || isEmpty(password)) return fail(handle, "Missing credentials");
            User u = users.get(username);
            if (u == null || !u.password.equals(password)) return fail(handle, "Invalid username or password");
            s.user = username;
            return true;
        }
    }

    /** The user logged in through the handle; null, with the error set, when there is none. */
    public static String user(long handle) {
        synchronized (LOCK) {
            Session s = sessions.get(handle);
            if (s == null) return null;
            if (s.user == null) s.error = "Not logged in";
            return s.user;
        }
    }

    /** Whether value passes filter; a null filter passes everything. */
    public static boolean matches(String filter, String value) {
        return filter == null || filter.equals(value);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
