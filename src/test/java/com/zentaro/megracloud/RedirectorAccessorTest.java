package com.zentaro.megracloud;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.testsupport.CloudUser;
import com.zentaro.testsupport.Completions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class RedirectorAccessorTest extends Completions {

    private RedirectorAccessor t;

    @Before
    public void setUp() {
        StandInCloud.reset();
        CloudUser.register("ann");
        t = new RedirectorAccessor(true);
        t.setCredentials("ann", CloudUser.PASSWORD);
    }

    /** Creates a device; the completion's arguments. */
    private Object[] create(String name, String class_, String probeUrl, boolean requireSso) {
        // The license and the expected probe answer "OK" are the same for every device.
        t.deviceCreate(name, class_, "license-1", probeUrl, "OK", requireSso, h, (e, ep, p, k) -> done(e, ep, p, k));
        return await();
    }

    private List<RedirectorDeviceItem> devices() {
        t.deviceGet(h, (e, l) -> done(e, l));
        return ok();
    }

    @Test
    public void logsInAndOut() {
        t.login(h, e -> done(e));
        ok();
        t.logout(h, e -> done(e));
        ok();
        t.setCredentials("ann", "wrong");
        t.login(h, e -> done(e));
        assertEquals("Invalid username or password", await()[0]);
    }

    @Test
    public void createsUpdatesGetsAndDeletesDevices() {
        Object[] door = create("Door", "IPC01", "https://door.example.com/probe", true);
        // With requireSso true, both trailing creation values are present.
        assertNotNull(door[2]);
        assertNotNull(door[3]);
        // With requireSso false, the fourth value is null.
        assertEquals(null, create("Recorder", "NVR01", "http://nvr.example.com/probe", false)[3]);
        // The accessor lists cameras (IPC classes) only.
        List<RedirectorDeviceItem> l = devices();
        // Two devices were created but one is listed. Its endpoint is the one returned when it was
        // created.
        assertEquals(Arrays.asList(1, door[1], "Door", "IPC01"), Arrays.asList(l.size(), l.get(0).getEndpoint(), l.get(0).getName(), l.get(0).getClass_()));
        t.deviceUpdate((String) door[1], "Gate", "IPC02", h, e -> done(e));
        ok();
        // devices() makes a fresh list call each time, so both reads see the updated record.
        assertEquals(Arrays.asList("Gate", "IPC02"), Arrays.asList(devices().get(0).getName(), devices().get(0).getClass_()));
        t.deviceDelete((String) door[1], h, e -> done(e));
        ok();
        assertEquals(0, devices().size());
    }

    @Test
    public void looksUpDevices() {
        String endpoint = (String) create("Door", "IPC01", "https://door.example.com:8443/probe", false)[1];
        // Lookup by endpoint returns an address, a TLS flag and a ticket.
        t.deviceLookup(endpoint, h, (e, a, tls, ticket) -> done(e, a, tls, ticket));
        Object[] r = await();
        // The host and port come from the probe URL, and its https scheme sets the TLS flag.
        assertEquals(Arrays.asList(null, "door.example.com:8443", true), Arrays.asList(r).subList(0, 3));
        assertNotNull(r[3]);
    }

    @Test
    public void reportsErrors() {
        t.deviceLookup("endpoint-0", h, (e, a, tls, ticket) -> done(e, a, tls, ticket));
        // A failed lookup still calls back, with a null address, false and a null ticket.
        assertEquals(Arrays.asList("Device not found", null, false, null), Arrays.asList(await()));
        t.deviceUpdate("endpoint-0", "Gate", "IPC02", h, e -> done(e));
        assertEquals("Device not found", await()[0]);
        // A new accessor has no credentials, so even listing fails.
        new RedirectorAccessor(true).deviceGet(h, (e, l) -> done(e, l));
        assertEquals("Missing credentials", await()[0]);
    }
}
