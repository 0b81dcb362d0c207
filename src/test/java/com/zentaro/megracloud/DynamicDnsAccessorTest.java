/*
 * Tests DynamicDnsAccessor against a reset StandInCloud with a user registered through CloudUser,
 * whose password each accessor gets through setCredentials before it makes any call. Domains are
 * created under the parents parentGet lists, looked up by host label and parent, and read back
 * through domainGet. Every call reports an error string or null as its first completion argument,
 * and create() hands that value straight to the assertions.
 */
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

@RunWith(RobolectricTestRunner.class)
public class DynamicDnsAccessorTest extends Completions {

    private DynamicDnsAccessor t;

    @Before
    public void setUp() {
        StandInCloud.reset();
        CloudUser.register("ann");
        t = new DynamicDnsAccessor(true);
        t.setCredentials("ann", CloudUser.PASSWORD);
    }

    private String create(String name) {
        // Returns only the error, null on success, so callers can assert success or a specific
        // message; the key argument is fixed.
        t.domainCreate(name, "key-1", h, e -> done(e));
        return (String) await()[0];
    }

    @Test
    public void logsInAndOut() {
        t.login(h, e -> done(e));
        ok();
        t.logout(h, e -> done(e));
        ok();
        // Changing the password on the same accessor makes the next login fail.
        t.setCredentials("ann", "wrong");
        t.login(h, e -> done(e));
        assertEquals("Invalid username or password", await()[0]);
    }

    @Test
    public void listsParents() {
        t.parentGet(h, (e, l) -> done(e, l));
        assertEquals(Arrays.asList("dyn.example.net", "home.example.org"), ok());
    }

    @Test
    public void createsAndListsDomains() {
        assertEquals(null, create("cam.dyn.example.net"));
        assertEquals(null, create("nas.home.example.org"));
        t.domainGet(h, (e, l) -> done(e, l));
        List<DynamicDnsDomainItem> l = ok();
        assertEquals(Arrays.asList("cam.dyn.example.net", "nas.home.example.org"), Arrays.asList(l.get(0).getName(), l.get(1).getName()));
        // A newly created domain has its last-update time equal to its creation time.
        assertEquals(l.get(0).getDateCreated(), l.get(0).getDateLastUpdate());
    }

    @Test
    public void looksUpDomainsAndThisMachine() {
        create("cam.dyn.example.net");
        t.lookup("cam", "dyn.example.net", h, (e, a) -> done(e, a));
        assertEquals("127.0.0.1", ok());
        t.address(h, (e, a) -> done(e, a));
        assertEquals("127.0.0.1", ok());
    }

    @Test
    public void reportsErrors() {
        create("cam.dyn.example.net");
        assertEquals("Domain exists", create("cam.dyn.example.net"));
        // cam exists under dyn.example.net, not home.example.org, so this lookup misses.
        t.lookup("cam", "home.example.org", h, (e, a) -> done(e, a));
        assertEquals("Domain not found", await()[0]);
        // Each failure reports its own error, not the lookup's before it.
        assertEquals("Invalid parent", create("cam.example.com"));
        // This accessor never gets setCredentials, so reads are refused.
        DynamicDnsAccessor anonymous = new DynamicDnsAccessor(true);
        anonymous.domainGet(h, (e, l) -> done(e, l));
        assertEquals("Not logged in", await()[0]);
    }
}
