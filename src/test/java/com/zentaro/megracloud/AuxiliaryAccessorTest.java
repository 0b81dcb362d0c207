/*
 * Exercises AuxiliaryAccessor against StandInCloud, which each test resets before it builds a
 * fresh accessor. The helpers chain calls in a fixed order: peerPropagate yields this end's
 * identity, peerProvision binds a named peer to that identity, and only a provisioned peer then
 * reads as secured and accepts streamOpen. Stream tests push bytes through an OUTPUT stream and
 * feed the altered bytes into an INPUT stream to get the original bytes back. Errors arrive as the
 * first completion argument, and counts or ids follow it.
 */
package com.zentaro.megracloud;

import com.zentaro.megracloud.jni.FrontendAuxiliaryEnvDirection;
import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.testsupport.Completions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AuxiliaryAccessorTest extends Completions {

    private AuxiliaryAccessor t;

    @Before
    public void setUp() {
        StandInCloud.reset();
        t = new AuxiliaryAccessor(true);
    }

    /** Provisions the peer with this end's propagated identity; returns the identity. */
    private String provision(String peer) {
        // The identity from propagation is the one handed to provisioning, so the peer is tied to
        // this accessor's own identity. ok() is called between the steps so the second call starts
        // only after the first has completed.
        t.peerPropagate(h, (e, p) -> done(e, p));
        String identity = ok();
        t.peerProvision(peer, identity, h, e -> done(e));
        ok();
        return identity;
    }

    /**
     * Only a peer that went through provision reads true here; any other name reads false without
     * an error.
     */
    private boolean secured(String peer) {
        t.peerSecured(peer, h, (e, s) -> done(e, s));
        return ok();
    }

    private int open(int direction, String peer) {
        t.streamOpen(direction, peer, h, (e, id) -> done(e, id));
        return ok();
    }

    @Test
    public void propagatesProvisionsAndSecuresPeers() {
        provision("door");
        assertEquals(Arrays.asList(true, false), Arrays.asList(secured("door"), secured("gate")));
    }

    @Test
    public void backsUpAndRecovers() {
        String identity = provision("door");
        t.backup(h, (e, r) -> done(e, r));
        String backup = ok();
        // A fresh install gets its identity and peers back from the backup.
        setUp();
        t.recover(backup, h, e -> done(e));
        ok();
        t.peerPropagate(h, (e, p) -> done(e, p));
        assertEquals(identity, ok());
        assertEquals(true, secured("door"));
        // A string that is not a backup completes with an error and nothing is recovered.
        t.recover("not a backup", h, e -> done(e));
        assertEquals("Invalid recovery data", await()[0]);
    }

    @Test
    public void streamsDataOutAndBackIn() {
        provision("door");
        // sent has exactly 9 bytes, the length of "switch on", while back is larger at 20, so the
        // result is later trimmed to its first 9 bytes.
        byte[] data = "switch on".getBytes(StandardCharsets.UTF_8), sent = new byte[9], back = new byte[20];
        int out = open(FrontendAuxiliaryEnvDirection.OUTPUT, "door");
        t.streamProcess(out, data, sent, h, (e, in, o) -> done(e, in, o));
        // The completion carries the error and then the input and output counts, here 9 and 9 for
        // the 9-byte input; the bytes written to sent differ from the input.
        assertEquals(Arrays.asList(null, 9L, 9L), Arrays.asList(await()));
        assertFalse(Arrays.equals(data, sent));
        int in = open(FrontendAuxiliaryEnvDirection.INPUT, "door");
        t.streamProcess(in, sent, back, h, (e, i, o) -> done(e, i, o));
        assertEquals(9L, await()[2]);
        assertArrayEquals(data, Arrays.copyOf(back, 9));
        // After closing, the same id is refused with "Unknown stream" and zero counts, and opening
        // toward the unprovisioned "gate" fails with id 0.
        t.streamClose(out, h, e -> done(e));
        ok();
        t.streamProcess(out, data, sent, h, (e, i, o) -> done(e, i, o));
        assertEquals(Arrays.asList("Unknown stream", 0L, 0L), Arrays.asList(await()));
        t.streamOpen(FrontendAuxiliaryEnvDirection.OUTPUT, "gate", h, (e, id) -> done(e, id));
        assertEquals(Arrays.asList("Peer not secured", 0), Arrays.asList(await()));
    }
}
