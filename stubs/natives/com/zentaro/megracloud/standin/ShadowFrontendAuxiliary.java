package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendAuxiliary;
import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvBackupCb;
import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvDirection;
import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvPeerPropagateCb;
import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvPeerSecuredCb;
import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvStreamOpenCb;
import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvStreamProcessCb;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static com.zentaro.megracloud.standin.StandInCloud.LOCK;
import static com.zentaro.megracloud.standin.StandInCloud.fail;

/**
 * Stand-in for the native library FrontendAuxiliaryJni: Robolectric binds these methods in place of
 * the natives of FrontendAuxiliary. State lives in StandInCloud: this end's identity, the peers
 * provisioned with their identities, and the open streams. A stream XORs the data with a key made
 * from the peer's identity, so data put out to a peer and read back in from it comes back as it
 * was. A backup is that state as JSON text. Arguments follow AuxiliaryAccessor's positional meaning.
 */
@Implements(FrontendAuxiliary.class)
public class ShadowFrontendAuxiliary {

    static final class State {
        String identity = UUID.randomUUID().toString();
        Map<String, String> peers = new LinkedHashMap<String, String>();
        final Map<Integer, Stream> streams = new HashMap<Integer, Stream>();
    }

    static final class Stream {
        final byte[] key;
        long position;

        Stream(byte[] key) {
            this.key = key;
        }
    }

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long EnvInit(boolean production) {
        return StandInCloud.init("auxiliary", production);
    }

    @Implementation
    protected static void EnvDestroy(long env) {
        StandInCloud.destroy(env);
    }

    @Implementation
    protected static String EnvError(long env) {
        return StandInCloud.error(env);
    }

    /** Calls back the identity and the peers as JSON text. */
    @Implementation
    protected static boolean EnvBackup(long env, FrontendAuxiliaryEnvBackupCb cb) {
        Map<String, Object> backup = new HashMap<String, Object>();
        synchronized (LOCK) {
            backup.put("identity", state().identity);
            backup.put("peers", new LinkedHashMap<String, String>(state().peers));
        }
        cb.onEnvBackup(new JSONObject(backup).toString());
        return true;
    }

    /** Replaces the identity and the peers with those of a backup. */
    @Implementation
    protected static boolean EnvRecover(long env, String recovery) {
        Map<String, String> peers = new LinkedHashMap<String, String>();
        String identity;
        try {
            JSONObject backup = new JSONObject(recovery);
            identity = backup.getString("identity");
            JSONObject p = backup.getJSONObject("peers");
            for (Iterator<String> i = p.keys(); i.hasNext(); ) {
                String peer = i.next();
                peers.put(peer, p.getString(peer));
            }
        } catch (JSONException e) {
            return fail(env, "Invalid recovery data");
        }
        synchronized (LOCK) {
            state().identity = identity;
            state().peers = peers;
        }
        return true;
    }

    /** Calls back this end's identity, which a peer provisions. */
    @Implementation
    protected static boolean EnvPeerPropagate(long env, FrontendAuxiliaryEnvPeerPropagateCb cb) {
        String identity;
        synchronized (LOCK) {
            identity = state().identity;
        }
        cb.onEnvPeerPropagate(identity);
        return true;
    }

    /** Arguments: peer identifier, the identity that the peer propagated. */
    @Implementation
    protected static boolean EnvPeerProvision(long env, String peerIdentifier, String provision) {
        synchronized (LOCK) {
            state().peers.put(peerIdentifier, provision);
        }
        return true;
    }

    /** Argument: peer identifier; calls back whether it was provisioned. */
    @Implementation
    protected static boolean EnvPeerSecured(long env, String peerIdentifier, FrontendAuxiliaryEnvPeerSecuredCb cb) {
        boolean secured;
        synchronized (LOCK) {
            secured = state().peers.containsKey(peerIdentifier);
        }
        cb.onEnvPeerSecured(secured);
        return true;
    }

    /** Arguments: direction, peer identifier; calls back the new stream's identifier. */
    @Implementation
    protected static boolean EnvStreamOpen(long env, int direction, String peerIdentifier, FrontendAuxiliaryEnvStreamOpenCb cb) {
        int id;
        synchronized (LOCK) {
            if (direction != FrontendAuxiliaryEnvDirection.INPUT && direction != FrontendAuxiliaryEnvDirection.OUTPUT) {
                return fail(env, "Invalid direction");
            }
            String identity = state().peers.get(peerIdentifier);
            if (identity == null) return fail(env, "Peer not secured");
            id = StandInCloud.newNumber();
            state().streams.put(id, new Stream(sha256(peerIdentifier + "\n" + identity)));
        }
        cb.onEnvStreamOpen(id);
        return true;
    }

    @Implementation
    protected static boolean EnvStreamClose(long env, int id) {
        synchronized (LOCK) {
            return state().streams.remove(id) != null || fail(env, "Unknown stream");
        }
    }

    /** Writes as many bytes of in to out as out holds, and calls back that count as both lengths. */
    @Implementation
    protected static boolean EnvStreamProcess(long env, int id, byte[] in, byte[] out, FrontendAuxiliaryEnvStreamProcessCb cb) {
        int n = Math.min(in.length, out.length);
        synchronized (LOCK) {
            Stream s = state().streams.get(id);
            if (s == null) return fail(env, "Unknown stream");
            for (int i = 0; i < n; i++) out[i] = (byte) (in[i] ^ s.key[(int) (s.position++ % s.key.length)]);
        }
        cb.onEnvStreamProcess(n, n);
        return true;
    }

    /** Callers hold LOCK. */
    private static State state() {
        return StandInCloud.state(State.class, State::new);
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
