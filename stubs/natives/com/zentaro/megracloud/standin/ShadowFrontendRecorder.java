/*
 * Keeps producers, compilations and contracts in maps shared through StandInCloud, each tagged
 * with the account that created it, and answers every call from those maps. Handlers work under
 * LOCK and resolve ids through owned(), so another account's entry reads as not found. Listings
 * collect listener calls as Runnables that run only after the lock is released. Recorded items are
 * read from settings once, when a producer is created, and sorted by start. Afterwards they only
 * shrink, through CtrlHistoryDelete.
 */
package com.zentaro.megracloud.standin;

import com.zentaro.megracloud.jni.FrontendRecorder;
import com.zentaro.megracloud.jni.FrontendRecorderCmnAudioCodec;
import com.zentaro.megracloud.jni.FrontendRecorderCmnVideoCodec;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlCompilationCreateCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlCompilationGetCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlCompilationMode;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlCompilationState;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlContractCreateCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlContractGetCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlContractType;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlHistoryGetCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlHistoryRangeCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlLookupHlsPlaylistCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlProducerCreateCb;
import com.zentaro.megracloud.jni.FrontendRecorderCtrlProducerGetCb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.zentaro.megracloud.standin.StandInCloud.LOCK;
import static com.zentaro.megracloud.standin.StandInCloud.fail;
import static com.zentaro.megracloud.standin.StandInCloud.isEmpty;
import static com.zentaro.megracloud.standin.StandInCloud.now;

/**
 * Stand-in for the native library FrontendRecorderJni: Robolectric binds these methods in place of
 * the natives of FrontendRecorder. State lives in StandInCloud. What a camera has recorded (streams,
 * snapshots, events) comes from the "recorder" key of the settings file, by producer name; a
 * compilation is done by the next listing. Arguments follow RecorderAccessor's positional meaning.
 */
@Implements(FrontendRecorder.class)
public class ShadowFrontendRecorder {

    /** The producers, compilations and contracts of all accounts, by id. */
    static final class State {
        final Map<String, Producer> producers = new LinkedHashMap<String, Producer>();
        final Map<String, Compilation> compilations = new LinkedHashMap<String, Compilation>();
        final Map<String, Contract> contracts = new LinkedHashMap<String, Contract>();
    }

    /** What belongs to one account. */
    static class Owned {
        final String owner;

        Owned(String owner) {
            this.owner = owner;
        }
    }

    static final class Producer extends Owned {
        final String handle = StandInCloud.newId("producer"), password = UUID.randomUUID().toString();
        final long created = now();
        String name;
        final List<Item> streams, snapshots, events;

        Producer(String owner, String name) {
            super(owner);
            this.name = name;
            JSONObject recorded = StandInCloud.settings("recorder").optJSONObject("producers");
            recorded = recorded != null && recorded.optJSONObject(name) != null ? recorded.optJSONObject(name) : new JSONObject();
            streams = items(recorded.optJSONArray("streams"));
            snapshots = items(recorded.optJSONArray("snapshots"));
            events = items(recorded.optJSONArray("events"));
        }
    }

    /** A recorded stream (url, start, end, bytes), snapshot (url, date) or event (type, date). */
    static final class Item {
        final String url;
        final int type;
        final long start, end, bytes;

        Item(JSONObject o) {
            url = o.optString("url");
            type = o.optInt("type");
            start = o.has("date") ? o.optLong("date") : o.optLong("start");
            end = o.has("end") ? o.optLong("end") : start;
            bytes = o.optLong("bytes");
        }

        boolean in(Long from, Long to) {
            return (from == null || end >= from.longValue()) && (to == null || start <= to.longValue());
        }
    }

    static final class Compilation extends Owned {
        final String job = StandInCloud.newId("compilation"), producer, name;
        final int utcOffset, mode;
        final long from, to, created = now();
        int state = FrontendRecorderCtrlCompilationState.QUEUED;
        String url;

        Compilation(String owner, String producer, String name, int utcOffset, int mode, long from, long to) {
            super(owner);
            this.producer = producer;
            this.name = name;
            this.utcOffset = utcOffset;
            this.mode = mode;
            this.from = from;
            this.to = to;
        }
    }

    static final class Contract extends Owned {
        final String number = String.valueOf(StandInCloud.newNumber());
        final long created = now();
        String tokenCharge, assigned;
        long renewed;

        Contract(String owner) {
            super(owner);
        }
    }

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long CtrlInit(boolean production) {
        return StandInCloud.init("recorder", production);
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

    /** Arguments: name, audio codec, video codec. The producer gets what the settings recorded under its name. */
    @Implementation
    protected static boolean CtrlProducerCreate(long pHandle, String pName, int pAudioCodec,
                                                int pVideoCodec, FrontendRecorderCtrlProducerCreateCb listener) {
        Producer p;
        synchronized (LOCK) {
            String user = StandInCloud.user(pHandle);
            if (user == null) return false;
            if (isEmpty(pName)) return fail(pHandle, "Missing name");
            if (pAudioCodec < FrontendRecorderCmnAudioCodec.NONE || pAudioCodec > FrontendRecorderCmnAudioCodec.AAC
                    || pVideoCodec < FrontendRecorderCmnVideoCodec.NONE || pVideoCodec > FrontendRecorderCmnVideoCodec.H264) return fail(pHandle, "Invalid codec");
            p = new Producer(user, pName);
            state().producers.put(p.handle, p);
        }
        listener.onCtrlProducerCreate(p.handle, p.password);
        return true;
    }

    @Implementation
    protected static boolean CtrlProducerDelete(long pHandle, String pProducerId) {
        synchronized (LOCK) {
            if (producer(pHandle, pProducerId) == null) return false;
            state().producers.remove(pProducerId);
            state().compilations.values().removeIf(c -> c.producer.equals(pProducerId));
            for (Contract c : state().contracts.values()) {
                if (pProducerId.equals(c.assigned)) c.assigned = null;
            }
            return true;
        }
    }

    /** Filters by handle and by name (null: any); calls back (handle, name, created, last transmission). */
    @Implementation
    protected static boolean CtrlProducerGet(long pHandle, String pProducerId, String pName,
                                             FrontendRecorderCtrlProducerGetCb listener) {
        List<Runnable> calls = new ArrayList<Runnable>();
        synchronized (LOCK) {
            String user = StandInCloud.user(pHandle);
            if (user == null) return false;
            for (Producer p : state().producers.values()) {
                if (!p.owner.equals(user) || pProducerId != null && !pProducerId.equals(p.handle) || pName != null && !pName.equals(p.name)) continue;
                String name = p.name;
                long[] range = range(p);
                calls.add(() -> listener.onCtrlProducerGet(p.handle, name, p.created, range != null ? range[1] : 0));
            }
        }
        calls.forEach(Runnable::run);
        return true;
    }

    @Implementation
    protected static boolean CtrlProducerUpdate(long pHandle, String pProducerId, String pName) {
        synchronized (LOCK) {
            Producer p = producer(pHandle, pProducerId);
            if (p == null) return false;
            if (isEmpty(pName)) return fail(pHandle, "Missing name");
            p.name = pName;
            return true;
        }
    }

    /** Filters by contract number (null: all); calls back (number, token, type, term, created, renewed, valid, producer). */
    @Implementation
    protected static boolean CtrlContractGet(long pHandle, String pContractId, FrontendRecorderCtrlContractGetCb listener) {
        List<Runnable> calls = new ArrayList<Runnable>();
        synchronized (LOCK) {
            String user = StandInCloud.user(pHandle);
            if (user == null) return false;
            for (Contract c : state().contracts.values()) {
                if (!c.owner.equals(user) || pContractId != null && !pContractId.equals(c.number)) continue;
                String token = c.tokenCharge, assigned = c.assigned;
                long renewed = c.renewed;
                // No charge is ever confirmed: the contract stays undetermined, with no term and no validity.
                calls.add(() -> listener.onCtrlContractGet(c.number, token, FrontendRecorderCtrlContractType.UNDETERMINED, 0,
                        c.created, renewed, 0, assigned));
            }
        }
        calls.forEach(Runnable::run);
        return true;
    }

    @Implementation
    protected static boolean CtrlContractCreate(long pHandle, FrontendRecorderCtrlContractCreateCb listener) {
        Contract c;
        synchronized (LOCK) {
            String user = StandInCloud.user(pHandle);
            if (user == null) return false;
            c = new Contract(user);
            state().contracts.put(c.number, c);
        }
        listener.onCtrlContractCreate(c.number);
        return true;
    }

    @Implementation
    protected static boolean CtrlContractDelete(long pHandle, String pContractId) {
        synchronized (LOCK) {
            if (contract(pHandle, pContractId) == null) return false;
            state().contracts.remove(pContractId);
            return true;
        }
    }

    /** Arguments: contract number, charge token. The token is kept; billing answers unpaid. */
    @Implementation
    protected static boolean CtrlContractUpdate(long pHandle, String pContractId, String pTokenCharge) {
        synchronized (LOCK) {
            Contract c = contract(pHandle, pContractId);
            if (c == null) return false;
            if (isEmpty(pTokenCharge)) return fail(pHandle, "Missing token");
            c.tokenCharge = pTokenCharge;
            c.renewed = now();
            return true;
        }
    }

    /** Arguments: contract number, producer handle. */
    @Implementation
    protected static boolean CtrlContractAssign(long pHandle, String pContractId, String pProducerId) {
        synchronized (LOCK) {
            Contract c = contract(pHandle, pContractId);
            if (c == null || producer(pHandle, pProducerId) == null) return false;
            c.assigned = pProducerId;
            return true;
        }
    }

    /** Lists the producer's compilations; a queued one is done by now and gets its archive. */
    @Implementation
    protected static boolean CtrlCompilationGet(long pHandle, String pProducerId, FrontendRecorderCtrlCompilationGetCb listener) {
        List<Runnable> calls = new ArrayList<Runnable>();
        synchronized (LOCK) {
            if (producer(pHandle, pProducerId) == null) return false;
            for (Compilation c : state().compilations.values()) {
                if (!c.producer.equals(pProducerId)) continue;
                if (c.state == FrontendRecorderCtrlCompilationState.QUEUED) {
                    c.state = FrontendRecorderCtrlCompilationState.COMPLETED;
                    c.url = StandInCloud.settings("recorder").optString("archiveUrl") + c.job + ".mp4";
                }
                int state = c.state;
                String url = c.url;
                calls.add(() -> listener.onCtrlCompilationGet(c.job, c.name, c.utcOffset, c.mode, state, url, c.created, c.from, c.to));
            }
        }
        calls.forEach(Runnable::run);
        return true;
    }

    /** Arguments: producer handle, name, UTC offset, mode, from, to. */
    @Implementation
    protected static boolean CtrlCompilationCreate(long pHandle, String pProducerId, String pCompilationName, int pUtcOffset,
                                                   int pMode, long pTimestampFrom, long pTimestampTo,
                                                   FrontendRecorderCtrlCompilationCreateCb listener) {
        Compilation c;
        synchronized (LOCK) {
            Producer p = producer(pHandle, pProducerId);
            if (p == null) return false;
            if (pMode < FrontendRecorderCtrlCompilationMode.CONTINUOUS || pMode > FrontendRecorderCtrlCompilationMode.EVENTS || pTimestampFrom >= pTimestampTo) return fail(pHandle, "Invalid compilation");
            c = new Compilation(p.owner, p.handle, pCompilationName, pUtcOffset, pMode, pTimestampFrom, pTimestampTo);
            state().compilations.put(c.job, c);
        }
        listener.onCtrlCompilationCreate(c.job);
        return true;
    }

    @Implementation
    protected static boolean CtrlCompilationCancel(long pHandle, String pCompilationId) {
        synchronized (LOCK) {
            Compilation c = compilation(pHandle, pCompilationId);
            if (c == null) return false;
            if (c.state != FrontendRecorderCtrlCompilationState.QUEUED) return fail(pHandle, "Compilation not queued");
            c.state = FrontendRecorderCtrlCompilationState.CANCELED;
            return true;
        }
    }

    @Implementation
    protected static boolean CtrlCompilationDelete(long pHandle, String pCompilationId) {
        synchronized (LOCK) {
            if (compilation(pHandle, pCompilationId) == null) return false;
            state().compilations.remove(pCompilationId);
            return true;
        }
    }

    /** Reports the start of the oldest and the end of the newest recording; no call back when there is none. */
    @Implementation
    protected static boolean CtrlHistoryRange(long pHandle, String pProducerId,
                                              FrontendRecorderCtrlHistoryRangeCb listener) {
        long[] range;
        synchronized (LOCK) {
            Producer p = producer(pHandle, pProducerId);
            if (p == null) return false;
            range = range(p);
        }
        if (range != null) listener.onCtrlHistoryRange(range[0], range[1]);
        return true;
    }

    /** Arguments: producer handle, from, to (null: open), suppress streams, suppress snapshots, suppress events. */
    @Implementation
    protected static boolean CtrlHistoryGet(long pHandle, String pProducerId,
                                            Long pTimestampFrom, Long pTimestampTo, boolean pSuppressStreams, boolean pSuppressSnapshots,
                                            boolean pSuppressEvents, FrontendRecorderCtrlHistoryGetCb listener) {
        List<Runnable> calls = new ArrayList<Runnable>();
        synchronized (LOCK) {
            Producer p = producer(pHandle, pProducerId);
            if (p == null) return false;
            for (Item i : p.streams) {
                if (!pSuppressStreams && i.in(pTimestampFrom, pTimestampTo)) calls.add(() -> listener.onCtrlHistoryGetStream(i.url, i.start, i.end));
            }
            for (Item i : p.snapshots) {
                if (!pSuppressSnapshots && i.in(pTimestampFrom, pTimestampTo)) calls.add(() -> listener.onCtrlHistoryGetSnapshot(i.url, i.start));
            }
            for (Item i : p.events) {
                if (!pSuppressEvents && i.in(pTimestampFrom, pTimestampTo)) calls.add(() -> listener.onCtrlHistoryGetEvent(i.type, i.start));
            }
        }
        calls.forEach(Runnable::run);
        return true;
    }

    /** Removes what CtrlHistoryGet would list for the same range. */
    @Implementation
    protected static boolean CtrlHistoryDelete(long pHandle, String pProducerId,
                                               long pTimestampFrom, long pTimestampTo) {
        synchronized (LOCK) {
            Producer p = producer(pHandle, pProducerId);
            if (p == null) return false;
            for (List<Item> l : Arrays.asList(p.streams, p.snapshots, p.events)) l.removeIf(i -> i.in(pTimestampFrom, pTimestampTo));
            return true;
        }
    }

    /**
     * Builds an HLS playlist of the producer's streams in from..to, oldest first. With byte ranges,
     * each stream is cut to the range: its part of the stream's bytes, in proportion to the time.
     */
    @Implementation
    protected static boolean CtrlLookupHlsPlaylist(long pHandle, String pProducerId, long pTimestampFrom,
                                                   long pTimestampTo, boolean pByteRanges, FrontendRecorderCtrlLookupHlsPlaylistCb listener) {
        StringBuilder segments = new StringBuilder();
        long target = 0;
        synchronized (LOCK) {
            Producer p = producer(pHandle, pProducerId);
            if (p == null) return false;
            for (Item s : p.streams) {
                if (!s.in(pTimestampFrom, pTimestampTo)) continue;
                long start = pByteRanges ? Math.max(s.start, pTimestampFrom) : s.start, end = pByteRanges ? Math.min(s.end, pTimestampTo) : s.end;
                long length = Math.max(1, s.end - s.start), offset = s.bytes * (start - s.start) / length;
                target = Math.max(target, end - start);
                segments.append("#EXTINF:").append(end - start).append(",\n");
                if (pByteRanges) segments.append("#EXT-X-BYTERANGE:").append(s.bytes * (end - s.start) / length - offset).append('@').append(offset).append('\n');
                segments.append(s.url).append('\n');
            }
            if (segments.length() == 0) return fail(pHandle, "No recordings in range");
        }
        // The playlist text is assembled here. Version 4 is declared only when EXT-X-BYTERANGE
        // tags are written, since HLS requires protocol version 4 or later for that tag.
        listener.onCtrlLookupHlsPlaylist("#EXTM3U\n#EXT-X-VERSION:" + (pByteRanges ? 4 : 3) + "\n#EXT-X-TARGETDURATION:" + target
                + "\n#EXT-X-PLAYLIST-TYPE:VOD\n" + segments + "#EXT-X-ENDLIST\n");
        return true;
    }

    /** Callers hold LOCK. */
    private static State state() {
        return StandInCloud.state(State.class, State::new);
    }

    private static Producer producer(long handle, String id) {
        return owned(handle, state().producers, id, "Producer");
    }

    private static Compilation compilation(long handle, String job) {
        return owned(handle, state().compilations, job, "Compilation");
    }

    private static Contract contract(long handle, String number) {
        return owned(handle, state().contracts, number, "Contract");
    }

    /** The logged-in user's entry under id; null, with the error set, when there is none. Callers hold LOCK. */
    private static <T extends Owned> T owned(long handle, Map<String, T> map, String id, String what) {
        String user = StandInCloud.user(handle);
        if (user == null) return null;
        T o = map.get(id);
        if (o != null && o.owner.equals(user)) return o;
        fail(handle, what + " not found");
        return null;
    }

    /** The first and last date of the producer's recordings, null when it has none. */
    private static long[] range(Producer p) {
        long[] range = null;
        for (List<Item> l : Arrays.asList(p.streams, p.snapshots, p.events)) {
            for (Item i : l) {
                range = range == null ? new long[] {i.start, i.end} : new long[] {Math.min(range[0], i.start), Math.max(range[1], i.end)};
            }
        }
        return range;
    }

    private static List<Item> items(JSONArray array) {
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; array != null && i < array.length(); i++) items.add(new Item(array.optJSONObject(i)));
        items.sort(Comparator.comparingLong(i -> i.start));
        return items;
    }
}
