package com.zentaro.megracloud;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.testsupport.CloudUser;
import com.zentaro.testsupport.Completions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecorderAccessorTest extends Completions {

    /**
     * Has credentials from setUp. reportsErrors builds a second accessor without any to get the
     * credentials error.
     */
    private RecorderAccessor t;

    @Before
    public void setUp() {
        StandInCloud.reset();
        CloudUser.register("ann");
        t = new RecorderAccessor(true);
        t.setCredentials("ann", CloudUser.PASSWORD);
    }

    private String create() {
        // The completion passes the producer id and a password. ok() returns the id, the first
        // value after the error.
        t.producerCreate("Front door", 6, 3, h, (e, id, password) -> done(e, id, password));
        return ok();
    }

    @Test
    public void logsInAndOut() {
        t.login(h, e -> done(e));
        ok();
        t.logout(h, e -> done(e));
        ok();
        // Changing only the password is enough to make the next login fail.
        t.setCredentials("ann", "wrong");
        t.login(h, e -> done(e));
        assertEquals("Invalid username or password", await()[0]);
    }

    @Test
    public void createsGetsUpdatesAndDeletesProducers() {
        String id = create();
        t.producerGet(null, "Front door", h, (e, l) -> done(e, l));
        RecorderProducerItem p = this.<List<RecorderProducerItem>>ok().get(0);
        assertEquals(id, p.getHandle());
        // The last transmission equals the end of the producer's recording span, 1700001200.
        assertEquals(1700001200L, p.getDateLastTransmission());
        t.producerUpdate(id, "Back door", h, e -> done(e));
        ok();
        t.producerGet(id, null, h, (e, l) -> done(e, l));
        assertEquals("Back door", this.<List<RecorderProducerItem>>ok().get(0).getName());
        t.producerDelete(id, h, e -> done(e));
        ok();
        t.producerGet(null, null, h, (e, l) -> done(e, l));
        assertEquals(0, this.<List<?>>ok().size());
    }

    @Test
    public void getsRangesAndDeletesHistory() {
        String id = create();
        // Without a range and with every flag false, the three lists hold 2, 1 and 2 items.
        t.historyGet(id, null, null, false, false, false, h, (e, s, p, v) -> done(e, s, p, v));
        assertEquals(Arrays.asList(null, 2, 1, 2), sizes(await()));
        // In the range 1700000305 to 1700000700 with the first flag set, only one event remains,
        // recorded at 1700000310.
        t.historyGet(id, 1700000305L, 1700000700L, true, false, false, h, (e, s, p, v) -> done(e, s, p, v));
        Object[] r = await();
        assertEquals(Arrays.asList(null, 0, 0, 1), sizes(r));
        assertEquals(1700000310L, ((List<RecorderHistoryEventItem>) r[3]).get(0).getDateRecorded());
        // The snapshot at 1700000300 sits exactly on the upper bound and is still returned, so the
        // range end is inclusive.
        t.historyGet(id, 1700000000L, 1700000300L, false, false, true, h, (e, s, p, v) -> done(e, s, p, v));
        r = await();
        assertEquals(Arrays.asList(null, 1, 1, 0), sizes(r));
        assertEquals("https://recorder.example.com/front-door/1700000300.jpg", ((List<RecorderHistorySnapshotItem>) r[2]).get(0).getImageUrl());
        t.historyRange(id, h, (e, from, to) -> done(e, from, to));
        assertEquals(Arrays.asList(null, 1700000000L, 1700001200L), Arrays.asList(await()));
        // Removing 1700000000 to 1700000400 moves the range start to 1700000600, so nothing was
        // recorded between 400 and 600.
        t.historyDelete(id, 1700000000L, 1700000400L, h, e -> done(e));
        ok();
        t.historyRange(id, h, (e, from, to) -> done(e, from, to));
        assertEquals(Arrays.asList(null, 1700000600L, 1700001200L), Arrays.asList(await()));
    }

    /**
     * Keeps the error at position 0 and turns each of the three lists into its size, so one
     * assertEquals checks a whole result.
     */
    private static List<Object> sizes(Object[] r) {
        return Arrays.asList(r[0], ((List<?>) r[1]).size(), ((List<?>) r[2]).size(), ((List<?>) r[3]).size());
    }

    @Test
    public void createsGetsCancelsAndDeletesCompilations() {
        String id = create();
        // The first compilation is cancelled while it is still queued.
        t.compilationCreate(id, "Morning", 60, 2, 1700000000L, 1700001200L, h, (e, job) -> done(e, job));
        String canceled = ok();
        t.compilationCancel(canceled, h, e -> done(e));
        ok();
        t.compilationCreate(id, "Evening", 0, 1, 1700000600L, 1700001200L, h, (e, job) -> done(e, job));
        String job = ok();
        t.compilationGet(id, h, (e, l) -> done(e, l));
        List<RecorderCompilationItem> l = ok();
        // The cancelled job still lists its name, offset 60 and mode 2, with state 3. The finished
        // one has state 2 and an archive URL built from its job id.
        assertEquals(Arrays.asList(canceled, "Morning", 60, 2, 3), Arrays.asList(l.get(0).getJob(), l.get(0).getName(), l.get(0).getUtcOffset(), l.get(0).getMode(), l.get(0).getState()));
        assertEquals(Arrays.asList(2, "https://recorder.example.com/archive/" + job + ".mp4", 1700000600L),
                Arrays.asList(l.get(1).getState(), l.get(1).getArchiveUrl(), l.get(1).getDateStart()));
        t.compilationCancel(job, h, e -> done(e));
        // Cancelling the finished job fails because it is no longer queued.
        assertEquals("Compilation not queued", await()[0]);
        t.compilationDelete(canceled, h, e -> done(e));
        ok();
        t.compilationGet(id, h, (e, c) -> done(e, c));
        // Deleting the cancelled job leaves only the Evening compilation.
        assertEquals(1, this.<List<?>>ok().size());
    }

    @Test
    public void createsAssignsUpdatesGetsAndDeletesContracts() {
        String id = create();
        t.contractCreate(h, (e, n) -> done(e, n));
        String number = ok();
        // The contract is tied to the producer made above, which getAssignedHandle confirms.
        t.contractAssign(number, id, h, e -> done(e));
        ok();
        t.contractUpdate(number, "token-1", h, e -> done(e));
        ok();
        t.contractGet(number, h, (e, l) -> done(e, l));
        RecorderContractItem c = this.<List<RecorderContractItem>>ok().get(0);
        // Billing answers unpaid: the charge is kept, and the contract stays undetermined.
        assertEquals(Arrays.asList(number, "token-1", 1, 0L, id), Arrays.asList(c.getNumber(), c.getTokenCharge(), c.getType(), c.getDateValid(), c.getAssignedHandle()));
        t.contractDelete(number, h, e -> done(e));
        ok();
        // A null number lists every contract, and none are left after the delete.
        t.contractGet(null, h, (e, l) -> done(e, l));
        assertEquals(0, this.<List<?>>ok().size());
    }

    @Test
    public void looksUpHlsPlaylists() {
        String id = create();
        // A 1200 s span splits into two 600 s segments with no byte ranges.
        t.lookupHlsPlaylist(id, 1700000000L, 1700001200L, false, h, (e, p) -> done(e, p));
        assertEquals("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:600\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXTINF:600,\nhttps://recorder.example.com/front-door/1700000000.ts\n"
                + "#EXTINF:600,\nhttps://recorder.example.com/front-door/1700000600.ts\n#EXT-X-ENDLIST\n", ok());
        // With the flag set, byte ranges are used at 100000 bytes per second. Starting 300 s into
        // the first segment gives 30000000@30000000 for 300 s. The 100 s into the second gives
        // 10000000@0.
        t.lookupHlsPlaylist(id, 1700000300L, 1700000700L, true, h, (e, p) -> done(e, p));
        assertEquals("#EXTM3U\n#EXT-X-VERSION:4\n#EXT-X-TARGETDURATION:300\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXTINF:300,\n#EXT-X-BYTERANGE:30000000@30000000\nhttps://recorder.example.com/front-door/1700000000.ts\n"
                + "#EXTINF:100,\n#EXT-X-BYTERANGE:10000000@0\nhttps://recorder.example.com/front-door/1700000600.ts\n#EXT-X-ENDLIST\n", ok());
    }

    @Test
    public void reportsErrors() {
        String id = create();
        // A range with no recordings is an error, not an empty playlist.
        t.lookupHlsPlaylist(id, 1800000000L, 1800001200L, false, h, (e, p) -> done(e, p));
        assertEquals("No recordings in range", await()[0]);
        // An unknown producer handle is reported as not found.
        t.historyRange("producer-0", h, (e, from, to) -> done(e, from, to));
        assertEquals("Producer not found", await()[0]);
        RecorderAccessor anonymous = new RecorderAccessor(true);
        anonymous.contractCreate(h, (e, n) -> done(e, n));
        assertEquals("Missing credentials", await()[0]);
    }
}
