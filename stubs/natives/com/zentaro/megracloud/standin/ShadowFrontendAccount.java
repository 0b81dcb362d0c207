/*
 * Answers FrontendAccount's native calls under Robolectric from in-memory data. Sessions and
 * accounts go through StandInCloud, while tags and payment offers sit in a per-user State that
 * state() fetches. Calls that read user data for a callback gather their rows while holding
 * StandInCloud.LOCK and run the callback through StandInCloud.callBack only after releasing the
 * lock. A call made without a logged-in user returns false. The catalogue of items, currencies and
 * prices comes from StandInCloud.entries under "account". An offer is created only for a catalogue
 * price whose item, currency, length and renewal all match.
 */
package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendAccount;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentCurrencyGetCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentItemGetCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentOfferCreateCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentOfferGetCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentOfferState;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentOrderGetCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlPaymentPriceGetCb;
import com.zentaro.megracloud.jni.FrontendAccountCtrlTagGetCb;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native library FrontendAccountJni: Robolectric binds these methods in place of
 * the natives of FrontendAccount. Accounts live in StandInCloud; tags and offers per user in State.
 * The payment catalogue (items, currencies, prices) is the "account" key of the settings file.
 * Billing answers unpaid: no call creates an order or marks an offer paid.
 */
@Implements(FrontendAccount.class)
public class ShadowFrontendAccount {

    /** Tags and offers of each user. */
    static final class State {
        /** user → "group\nname" → {group, name, value}, in insertion order. */
        final Map<String, Map<String, String[]>> tags = new HashMap<String, Map<String, String[]>>();
        /** {owner, arguments of onCtrlPaymentOfferGet}. */
        final List<Object[]> offers = new ArrayList<Object[]>();
    }

    private static State state() {
        return StandInCloud.state(State.class, State::new);
    }

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long CtrlInit(boolean debug) {
        return StandInCloud.init("account", debug);
    }

    @Implementation
    protected static void CtrlDestroy(long ctrl) {
        StandInCloud.destroy(ctrl);
    }

    @Implementation
    protected static String CtrlError(long ctrl) {
        return StandInCloud.error(ctrl);
    }

    @Implementation
    protected static boolean CtrlLogin(long ctrl, String username, String password) {
        return StandInCloud.login(ctrl, username, password);
    }

    @Implementation
    protected static boolean CtrlPing(long ctrl) {
        return StandInCloud.session(ctrl) != null;
    }

    @Implementation
    protected static boolean CtrlRegister(long ctrl, String brand, String username, String password, String mail, String language, boolean newsletter) {
        StandInCloud.User u = new StandInCloud.User();
        u.brand = brand;
        u.username = username;
        u.password = password;
        u.mail = mail;
        u.language = language;
        u.newsletter = newsletter;
        String error = StandInCloud.register(u);
        return error == null || StandInCloud.fail(ctrl, error);
    }

    @Implementation
    protected static boolean CtrlTagSet(long ctrl, String group, String name, String value) {
        synchronized (StandInCloud.LOCK) {
            String user = StandInCloud.user(ctrl);
            if (user == null) return false;
            state().tags.computeIfAbsent(user, k -> new LinkedHashMap<String, String[]>()).put(group + "\n" + name, new String[] {group, name, value});
            return true;
        }
    }

    @Implementation
    protected static boolean CtrlTagGet(long ctrl, String group, String name, FrontendAccountCtrlTagGetCb cb) {
        List<Object[]> rows = new ArrayList<Object[]>();
        synchronized (StandInCloud.LOCK) {
            String user = StandInCloud.user(ctrl);
            if (user == null) return false;
            for (String[] t : state().tags.getOrDefault(user, Collections.<String, String[]>emptyMap()).values()) {
                if (StandInCloud.matches(group, t[0]) && StandInCloud.matches(name, t[1])) rows.add(t.clone());
            }
        }
        StandInCloud.callBack(FrontendAccountCtrlTagGetCb.class, cb, rows);
        return true;
    }

    @Implementation
    protected static boolean CtrlTagDelete(long ctrl, String group, String name) {
        synchronized (StandInCloud.LOCK) {
            String user = StandInCloud.user(ctrl);
            if (user == null) return false;
            Map<String, String[]> tags = state().tags.get(user);
            if (tags == null || tags.remove(group + "\n" + name) == null) return StandInCloud.fail(ctrl, "Unknown tag");
            return true;
        }
    }

    @Implementation
    protected static boolean CtrlPaymentItemGet(long ctrl, FrontendAccountCtrlPaymentItemGetCb cb) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (JSONObject i : StandInCloud.entries("account", "items")) {
            rows.add(new Object[] {i.optString("identifier"), i.optString("description"), i.optInt("chargingMode")});
        }
        StandInCloud.callBack(FrontendAccountCtrlPaymentItemGetCb.class, cb, rows);
        return true;
    }

    @Implementation
    protected static boolean CtrlPaymentCurrencyGet(long ctrl, FrontendAccountCtrlPaymentCurrencyGetCb cb) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (JSONObject c : StandInCloud.entries("account", "currencies")) {
            rows.add(new Object[] {c.optString("symbol"), c.optString("name")});
        }
        StandInCloud.callBack(FrontendAccountCtrlPaymentCurrencyGetCb.class, cb, rows);
        return true;
    }

    @Implementation
    protected static boolean CtrlPaymentPriceGet(long ctrl, String item, String currency, FrontendAccountCtrlPaymentPriceGetCb cb) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (JSONObject p : StandInCloud.entries("account", "prices")) {
            if (StandInCloud.matches(item, p.optString("item")) && StandInCloud.matches(currency, p.optString("currency"))) rows.add(price(p));
        }
        StandInCloud.callBack(FrontendAccountCtrlPaymentPriceGetCb.class, cb, rows);
        return true;
    }

    @Implementation
    protected static boolean CtrlPaymentOfferCreate(long ctrl, String item, String currency, int lengthQuantity, int lengthUnit, int renewalQuantity, int renewalUnit, FrontendAccountCtrlPaymentOfferCreateCb cb) {
        int id;
        synchronized (StandInCloud.LOCK) {
            String user = StandInCloud.user(ctrl);
            if (user == null) return false;
            Object[] price = null;
            for (JSONObject p : StandInCloud.entries("account", "prices")) {
                Object[] row = price(p);
                if (Arrays.asList(row[0], row[1], row[3], row[4], row[5], row[6])
                        .equals(Arrays.<Object>asList(item, currency, lengthQuantity, lengthUnit, renewalQuantity, renewalUnit))) price = row;
            }
            if (price == null) return StandInCloud.fail(ctrl, "No matching price");
            id = StandInCloud.newNumber();
            state().offers.add(new Object[] {user, new Object[] {id, item, currency, price[2], lengthQuantity, lengthUnit, renewalQuantity, renewalUnit,
                    StandInCloud.newId("charge"), StandInCloud.newId("payment"), FrontendAccountCtrlPaymentOfferState.UNUSED, StandInCloud.now()}});
        }
        StandInCloud.callBack(FrontendAccountCtrlPaymentOfferCreateCb.class, cb, Collections.singletonList(new Object[] {id}));
        return true;
    }

    @Implementation
    protected static boolean CtrlPaymentOfferCancel(long ctrl, int id) {
        synchronized (StandInCloud.LOCK) {
            Object[] offer = offer(ctrl, id);
            if (offer == null) return false;
            offer[10] = FrontendAccountCtrlPaymentOfferState.CANCELED;
            return true;
        }
    }

    @Implementation
    protected static boolean CtrlPaymentOfferGet(long ctrl, Integer id, String tokenCharge, String tokenPayment, FrontendAccountCtrlPaymentOfferGetCb cb) {
        List<Object[]> rows = new ArrayList<Object[]>();
        synchronized (StandInCloud.LOCK) {
            String user = StandInCloud.user(ctrl);
            if (user == null) return false;
            for (Object[] o : state().offers) {
                Object[] row = (Object[]) o[1];
                if (o[0].equals(user) && (id == null || id.equals(row[0])) && StandInCloud.matches(tokenCharge, (String) row[8])
                        && StandInCloud.matches(tokenPayment, (String) row[9])) rows.add(row.clone());
            }
        }
        StandInCloud.callBack(FrontendAccountCtrlPaymentOfferGetCb.class, cb, rows);
        return true;
    }

    /** Orders come only from payments, which this stand-in never takes: the list is empty. */
    @Implementation
    protected static boolean CtrlPaymentOrderGet(long ctrl, Integer id, FrontendAccountCtrlPaymentOrderGetCb cb) {
        synchronized (StandInCloud.LOCK) {
            return id != null ? offer(ctrl, id) != null : StandInCloud.user(ctrl) != null;
        }
    }

    /** The user's offer with this id (its callback row); null, with the error set, when there is none. Callers hold LOCK. */
    private static Object[] offer(long ctrl, int id) {
        String user = StandInCloud.user(ctrl);
        if (user == null) return null;
        for (Object[] o : state().offers) {
            Object[] row = (Object[]) o[1];
            if (o[0].equals(user) && row[0].equals(id)) return row;
        }
        StandInCloud.fail(ctrl, "Unknown offer");
        return null;
    }

    /** The arguments of onCtrlPaymentPriceGet for a price of the catalogue. */
    private static Object[] price(JSONObject p) {
        return new Object[] {p.optString("item"), p.optString("currency"), p.optInt("amount"), p.optInt("lengthQuantity"), p.optInt("lengthUnit"),
                p.optInt("renewalQuantity"), p.optInt("renewalUnit"), p.optLong("validFrom"), p.optLong("validTo")};
    }
}
