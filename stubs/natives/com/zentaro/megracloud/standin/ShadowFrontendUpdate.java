package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendUpdate;
import com.zentaro.megracloud.jni.FrontendUpdateCtrlDownloadCb;
import com.zentaro.megracloud.jni.FrontendUpdateCtrlInfoCb;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zentaro.megracloud.standin.StandInCloud.LOCK;
import static com.zentaro.megracloud.standin.StandInCloud.fail;
import static com.zentaro.megracloud.standin.StandInCloud.isEmpty;

/**
 * Stand-in for the native library FrontendUpdateJni: Robolectric binds these methods in place of
 * the natives of FrontendUpdate. The packages on offer (product code and name, version, whether it
 * is important, description, address, and its bytes in base64) come from the "update" key of the
 * settings file. Each handle keeps its certificate and its last answer to CtrlInfo, which
 * CtrlDownload's index points into. Arguments follow UpdateAccessor's positional meaning.
 */
@Implements(FrontendUpdate.class)
public class ShadowFrontendUpdate {

    /** Per handle: the certificate and the packages of the last CtrlInfo. */
    static final class State {
        final Map<Long, String> certificates = new HashMap<Long, String>();
        final Map<Long, List<JSONObject>> answers = new HashMap<Long, List<JSONObject>>();
    }

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long CtrlInit(boolean production) {
        return StandInCloud.init("update", production);
    }

    @Implementation
    protected static long CtrlDestroy(long handle) {
        synchronized (LOCK) {
            state().certificates.remove(handle);
            state().answers.remove(handle);
        }
        StandInCloud.destroy(handle);
        return 0;
    }

    @Implementation
    protected static String CtrlError(long handle) {
        return StandInCloud.error(handle);
    }

    @Implementation
    protected static boolean CtrlSetCertificate(long handle, String certificate) {
        if (isEmpty(certificate)) return fail(handle, "Invalid certificate");
        synchronized (LOCK) {
            state().certificates.put(handle, certificate);
        }
        return true;
    }

    /**
     * Arguments: product code, its installed version. Calls back (index, product name, important,
     * version, description, address) per package of the product newer than that, oldest first.
     */
    @Implementation
    protected static boolean CtrlInfo(long handle, String productCode, long packageVersion, FrontendUpdateCtrlInfoCb cb) {
        List<JSONObject> newer = new ArrayList<JSONObject>();
        for (JSONObject p : StandInCloud.entries("update", "packages")) {
            if (p.optString("product").equals(productCode) && p.optLong("version") > packageVersion) newer.add(p);
        }
        newer.sort(Comparator.comparingLong(p -> p.optLong("version")));
        synchronized (LOCK) {
            state().answers.put(handle, newer);
        }
        for (int i = 0; i < newer.size(); i++) {
            JSONObject p = newer.get(i);
            cb.onCtrlInfo(i, p.optString("name"), p.optBoolean("important"), p.optLong("version"), p.optString("description"), p.optString("address"));
        }
        return true;
    }

    /** Argument: the package's index in the last CtrlInfo answer; calls back its bytes. */
    @Implementation
    protected static boolean CtrlDownload(long handle, int index, FrontendUpdateCtrlDownloadCb cb) {
        JSONObject p;
        synchronized (LOCK) {
            List<JSONObject> answer = state().answers.get(handle);
            if (answer == null || index < 0 || index >= answer.size()) return fail(handle, "Invalid package index");
            p = answer.get(index);
        }
        cb.onCtrlDownload(Base64.getDecoder().decode(p.optString("bytes")));
        return true;
    }

    /** Callers hold LOCK. */
    private static State state() {
        return StandInCloud.state(State.class, State::new);
    }
}
