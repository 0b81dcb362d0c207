/*
 * Tests DiscoveryAccessor against a reset StandInCloud, with every completion posted to a Handler
 * on the main looper. The run helper turns each callback call into the list of its completion
 * arguments by handing the call a Done sink and polling until it fires, so every assertion
 * compares the error followed by any results. nameGet, brandingGet and resolve answer without a
 * session, while setters need a prior login to the same device index, and a reboot ends that
 * session. Disabling a module hides its devices from search and lookup until it is enabled again.
 */
package com.zentaro.megracloud;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.testsupport.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryAccessorTest {

    /**
     * A varargs sink, so a method reference k::set can stand in for completion interfaces of any
     * number of arguments.
     */
    interface Done {
        void set(Object... values);
    }

    private final DiscoveryAccessor a = new DiscoveryAccessor(true);
    private final Handler h = new Handler(Looper.getMainLooper());

    @Before
    public void setUp() {
        StandInCloud.reset();
    }

    /** Makes one accessor call and returns the arguments of its completion. */
    private static List<Object> run(Consumer<Done> call) {
        // A null reference means the completion has not fired yet; once it fires, the polling loop
        // reads the arguments it stored.
        AtomicReference<List<Object>> result = new AtomicReference<>();
        call.accept(values -> result.set(Arrays.asList(values)));
        Await.until(() -> result.get() != null);
        return result.get();
    }

    private static List<Object> ok() {
        // The cast makes asList build a one-element list holding null, the shape of a completion
        // that carries only a null error; without it the null would be taken as the varargs array
        // itself.
        return Arrays.asList((Object) null);
    }

    private void login(int index) {
        // Logs in as admin with an empty password; device 3 refuses these same credentials, so
        // tests log in only to devices 1 and 2.
        assertEquals(ok(), run(k -> a.login(index, "admin", "", h, k::set)));
    }

    @SuppressWarnings("unchecked")
    private String search() {
        StringBuilder s = new StringBuilder();
        // Index 1 of the completion is the device list; each entry becomes "index identifier class
        // type;" so a whole search compares as one string.
        for (DiscoveryDeviceItem d : (ArrayList<DiscoveryDeviceItem>) run(k -> a.search(h, k::set)).get(1)) {
            s.append(d.getIndex()).append(' ').append(d.getIdentifier()).append(' ').append(d.getClass_()).append(' ').append(d.getType()).append(';');
        }
        return s.toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void modulesDisabledHideTheirDevices() {
        StringBuilder s = new StringBuilder();
        for (DiscoveryModuleItem m : (ArrayList<DiscoveryModuleItem>) run(k -> a.moduleInfo(h, k::set)).get(1)) {
            s.append(m.getType()).append(' ').append(m.getName()).append(' ').append(m.getEnabled()).append(';');
        }
        // Module 0 starts disabled and modules 1 to 3 enabled.
        assertEquals("0 Simulation false;1 NEO B series true;2 NEO OP series true;3 MEGRA.Cloud native true;", s.toString());
        // With module 3 disabled, only the device whose last search field is 1 remains, and lookup
        // and nameGet treat the hidden devices as absent.
        assertEquals(ok(), run(k -> a.moduleDisable(3, h, k::set)));
        assertEquals("3 CAM-19E4D0 1 1;", search());
        assertEquals(asList("Device not found", 0), run(k -> a.lookup("PP1S-3A41C2", h, k::set)));
        // Failing completions still pass a value argument: null for a name, 0 for a lookup index.
        assertEquals(asList("Unknown device", null), run(k -> a.nameGet(1, h, k::set)));
        // Index 9 matches no module, which is a different error from an unknown device.
        assertEquals(asList("Unknown module"), run(k -> a.moduleEnable(9, h, k::set)));
        assertEquals(ok(), run(k -> a.moduleEnable(3, h, k::set)));
        // Re-enabling the module brings device 2 back under its old index 2.
        assertEquals(asList(null, 2), run(k -> a.lookup("PP3S-7F0B15", h, k::set)));
    }

    @Test
    public void searchReportsClassAndModule() {
        // Indices count from 1 in search order, and the last two fields per entry are the class
        // and the module number from the module list.
        assertEquals("1 PP1S-3A41C2 2 3;2 PP3S-7F0B15 2 3;3 CAM-19E4D0 1 1;", search());
        assertEquals(asList(null, 1), run(k -> a.lookup("PP1S-3A41C2", h, k::set)));
    }

    @Test
    public void namesReadBeforeLoginAndSetAfter() {
        // Reading the name and branding needs no login.
        assertEquals(asList(null, "Kitchen strip"), run(k -> a.nameGet(2, h, k::set)));
        assertEquals(asList(null, "zentaro"), run(k -> a.brandingGet(2, h, k::set)));
        assertEquals(asList("Not logged in"), run(k -> a.nameSet(2, "Oven", h, k::set)));
        // Device 3 rejects admin with an empty password, while index 7 has no device at all, so
        // the two errors differ.
        assertEquals(asList("Invalid username or password"), run(k -> a.login(3, "admin", "", h, k::set)));
        assertEquals(asList("Unknown device"), run(k -> a.login(7, "admin", "", h, k::set)));
        login(2);
        assertEquals(ok(), run(k -> a.nameSet(2, "Oven", h, k::set)));
        assertEquals(asList(null, "Oven"), run(k -> a.nameGet(2, h, k::set)));
    }

    @Test
    public void checkFunctionFollowsTheDevice() {
        // Device 3 supports function 200 but not 300; the completion carries only an error or
        // null.
        assertEquals(ok(), run(k -> a.checkFunction(3, 200, h, k::set)));
        assertEquals(asList("Function not supported"), run(k -> a.checkFunction(3, 300, h, k::set)));
    }

    @Test
    public void ipV4SetMovesTheResolvedAddress() {
        assertEquals(asList(null, "http://192.168.1.21:80"), run(k -> a.resolve(1, h, k::set)));
        login(1);
        // Completion order is error, port, a flag, address, mask, then two more addresses, the
        // same order ipV4Set takes them in.
        assertEquals(asList(null, 80, true, "192.168.1.21", "255.255.255.0", "192.168.1.1", "192.168.1.1"), run(k -> a.ipV4Get(1, h, k::set)));
        assertEquals(ok(), run(k -> a.ipV4Set(1, 8080, false, "10.0.0.5", "255.0.0.0", "10.0.0.1", "10.0.0.2", h, k::set)));
        assertEquals(asList(null, 8080, false, "10.0.0.5", "255.0.0.0", "10.0.0.1", "10.0.0.2"), run(k -> a.ipV4Get(1, h, k::set)));
        assertEquals(asList(null, "http://10.0.0.5:8080"), run(k -> a.resolve(1, h, k::set)));
    }

    @Test
    public void queuedResolvesEachGetTheirOwnAddress() throws InterruptedException {
        List<Object> first = new ArrayList<>(), second = new ArrayList<>();
        // Both resolves are issued before either answers, so each callback must get the address of
        // its own device rather than the latest one.
        a.resolve(1, h, (e, url) -> first.add(url));
        a.resolve(3, h, (e, url) -> second.add(url));
        // A third command answered on another thread: once it has, both resolves have posted.
        HandlerThread other = new HandlerThread("other");
        other.start();
        CountDownLatch named = new CountDownLatch(1);
        a.nameGet(2, new Handler(other.getLooper()), (e, name) -> named.countDown());
        // The wait is bounded at 10 seconds so a stuck accessor fails the test instead of hanging
        // it.
        assertTrue(named.await(10, TimeUnit.SECONDS));
        // Stops the extra looper thread so it does not outlive the test.
        other.quit();
        // Polling is still needed because the resolve callbacks post through h to the main looper.
        Await.until(() -> !first.isEmpty() && !second.isEmpty());
        assertEquals(asList("http://192.168.1.21:80"), first);
        assertEquals(asList("http://192.168.1.30:8080"), second);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void wifiScanGetAndSet() {
        login(1);
        // The scan is read only after login(1); this checks its first entry.
        DiscoveryWifiItem w = ((ArrayList<DiscoveryWifiItem>) run(k -> a.wifiScan(1, h, k::set)).get(1)).get(0);
        assertEquals("00:1d:7e:52:10:01 Home 5", w.getBssid() + " " + w.getSsid() + " " + w.getSecurity());
        // Arguments after the ssid are 3, 5 and the password; wifiGet returns the 5 before the 3,
        // as the comment below records.
        assertEquals(ok(), run(k -> a.wifiSet(1, true, "Home", 3, 5, "secret", h, k::set)));
        // completion: (error, enable, ssid, security, mode = region)
        assertEquals(asList(null, true, "Home", 5, 3), run(k -> a.wifiGet(1, h, k::set)));
    }

    @Test
    public void cloudAndDdnsSetThenGet() {
        login(1);
        assertEquals(ok(), run(k -> a.megraCloudSet(1, true, "owner", "endpoint", "pw", "sso", "marker", h, k::set)));
        // enable, owner, endpoint and the marker come back as set, while the password and "sso"
        // are not echoed; the three fields between them were not part of the set.
        assertEquals(asList(null, true, "owner", "endpoint", "powerplug", "PP-1S-basic", "http://probe.invalid/", "marker"), run(k -> a.megraCloudGet(1, h, k::set)));
        assertEquals(ok(), run(k -> a.ddnsSet(1, true, "user", "pw", "plug.example.org", h, k::set)));
        // The DDNS password is never returned, only enable, user and host name.
        assertEquals(asList(null, true, "user", "plug.example.org"), run(k -> a.ddnsGet(1, h, k::set)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void factorySetKeepsKeysNotSent() {
        login(2);
        // Only serial and owner are sent; mac, absent from this list, keeps its value and its
        // leading place in the read.
        assertEquals(ok(), run(k -> a.factorySet(2, new ArrayList<>(asList(new DiscoveryFactoryItem("serial", "X1"), new DiscoveryFactoryItem("owner", "me"))), h, k::set)));
        StringBuilder s = new StringBuilder();
        for (DiscoveryFactoryItem f : (ArrayList<DiscoveryFactoryItem>) run(k -> a.factoryGet(2, h, k::set)).get(1)) {
            s.append(f.getKey()).append('=').append(f.getValue()).append(';');
        }
        assertEquals("mac=00:50:c2:7f:0b:15;serial=X1;owner=me;", s.toString());
    }

    @Test
    public void firmwareSetRaisesItsVersion() {
        login(1);
        // One set with a single-byte payload moves the system version to 4; the user-interface
        // version then reads 3.
        assertEquals(ok(), run(k -> a.firmwareSystemSet(1, new byte[] {1}, h, k::set)));
        assertEquals(asList(null, 4L), run(k -> a.firmwareSystemGet(1, h, k::set)));
        assertEquals(ok(), run(k -> a.firmwareUserInterfaceSet(1, new byte[] {1}, h, k::set)));
        assertEquals(asList(null, 3L), run(k -> a.firmwareUserInterfaceGet(1, h, k::set)));
    }

    @Test
    public void customDataStartsAsTheModelAndResetRestoresIt() {
        login(2);
        assertEquals(asList(null, "PP-3S"), run(k -> a.customGet(2, h, k::set)));
        // The value is committed before it is read back, and actionReset later returns it to the
        // model identifier PP-3S.
        assertEquals(ok(), run(k -> a.customSet(2, "key 1,2,3", h, k::set)));
        assertEquals(ok(), run(k -> a.actionCommit(2, h, k::set)));
        assertEquals(asList(null, "key 1,2,3"), run(k -> a.customGet(2, h, k::set)));
        assertEquals(ok(), run(k -> a.actionReset(2, h, k::set)));
        assertEquals(asList(null, "PP-3S"), run(k -> a.customGet(2, h, k::set)));
        // Reboot ends the login, so the next read fails with a null value.
        assertEquals(ok(), run(k -> a.actionReboot(2, h, k::set)));
        assertEquals(asList("Not logged in", null), run(k -> a.customGet(2, h, k::set)));
    }
}
